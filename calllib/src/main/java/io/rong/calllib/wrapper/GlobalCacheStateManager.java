/*
 * Holds two process-wide call flags, incoming preview and answering, in a singleton that is
 * created lazily. Both flags start false. Each getter takes the read lock and each setter the
 * write lock of one shared ReentrantReadWriteLock. Readers can therefore run together, while a
 * write excludes everyone.
 */
package io.rong.calllib.wrapper;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GlobalCacheStateManager {
    private static class Holder {
        static GlobalCacheStateManager manager = new GlobalCacheStateManager();
    }

    private GlobalCacheStateManager() {
    }

    public static GlobalCacheStateManager getInstance() {
        return Holder.manager;
    }

    private boolean mIsIncomingPreview = false;
    private boolean mAnswering = false;
    /**
     * A single lock covers both flags, so a write to either one blocks readers of both.
     */
    private final ReadWriteLock mLock = new ReentrantReadWriteLock();

    public boolean getIsIncomingPreview() {
        mLock.readLock().lock();
        boolean tmp = false;
        try {
            tmp = mIsIncomingPreview;
        } catch (Exception ignored) {
        } finally {
            mLock.readLock().unlock();
        }
        return tmp;
    }

    public void setIsIncomingPreview(boolean isIncomingPreview) {
        mLock.writeLock().lock();
        try {
            mIsIncomingPreview = isIncomingPreview;
        } catch (Exception ignored) {
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public boolean getAnswering() {
        mLock.readLock().lock();
        boolean tmp = false;
        try {
            tmp = mAnswering;
        } catch (Exception ignored) {
        } finally {
            mLock.readLock().unlock();
        }
        return tmp;
    }

    public void setAnswering(boolean answering) {
        mLock.writeLock().lock();
        try {
            mAnswering = answering;
        } catch (Exception ignored) {
        } finally {
            mLock.writeLock().unlock();
        }
    }


}
