/* Stand-in for the RTC media engine's thread helper: runs a task on a handler's thread and waits for it. */
package cn.rongcloud.rtc.core;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {

    /**
     * Runs the callable at the front of the handler's queue and waits, ignoring interrupts, for its
     * result; runs it directly when already on the handler's thread. Its failure is rethrown here.
     */
    @SuppressWarnings("unchecked")
    public static <V> V invokeAtFrontUninterruptibly(Handler handler, final Callable<V> callable) throws Exception {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            return callable.call();
        }
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!posted) {
            throw new IllegalStateException("handler's looper has quit");
        }
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return (V) result[0];
    }
}
