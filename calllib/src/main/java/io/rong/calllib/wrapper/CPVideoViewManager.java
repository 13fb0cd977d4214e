/*
 * Keeps one process-wide manager that creates the local and remote call-plus video views and
 * registers them with RCCallPlusClient. The local view is reused only while the default camera
 * stream still renders into that same object; otherwise a new one is built. Remote views are
 * cached per user id in a concurrent map. They are built by createRemoteVideoView and handed to
 * the SDK through setRemoteVideoView, which removes the SDK views for those user ids before
 * setting the new list. receiveVideoCallSetAllRemoteVideoView fills the cache, and
 * onVideoCallConnected later pushes it to the SDK and empties it. Several entry points return null
 * or do nothing when the current session's media type is AUDIO.
 */
package io.rong.calllib.wrapper;

import android.text.TextUtils;

import cn.rongcloud.calllib.api.RCRTCCallClient;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusLocalVideoView;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusRemoteVideoView;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.callplus.impl.CallPlusUserImpl;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;

import io.rong.calllib.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CPVideoViewManager {

    /**
     * Initialization-on-demand holder: the instance is built when getInstance first loads this
     * class, with no explicit locking.
     */
    private static class Holder {
        static CPVideoViewManager manager = new CPVideoViewManager();
    }

    private CPVideoViewManager() {
    }

    public static CPVideoViewManager getInstance() {
        return Holder.manager;
    }

    // 本地视图
    private RCCallPlusLocalVideoView mPlusLocalVideoView = null;
    /**
     * Monitor for mPlusLocalVideoView only. Remote-view methods synchronize on the manager itself,
     * so local and remote view work do not block each other.
     */
    private final Object localViewObj = new Object();

    /**
     * Cache of remote views keyed by user id. getRemoteVideoView reads it before asking the SDK,
     * and onVideoCallConnected and receiveVideoCallSetAllRemoteVideoView empty it.
     */
    private final ConcurrentHashMap<String, RCCallPlusRemoteVideoView> mRemoteVideoViewConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * User ids whose first frame was reported. add does not check for duplicates, so one id may
     * appear several times, and it stays until clearFirstFrameArrayList.
     */
    private final CopyOnWriteArrayList<String> mFirstFrameArrayList = new CopyOnWriteArrayList<>();

    /**
     * A missing session is not treated as audio, so a view is still created when no call is
     * active. In an audio session the cached view is dropped and null is returned.
     */
    public RCCallPlusLocalVideoView setLocalVideoView() {
        synchronized (localViewObj) {
            RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
            if (callPlusSession != null && callPlusSession.getMediaType() == RCCallPlusMediaType.AUDIO) {
                mPlusLocalVideoView = null;
                return null;
            }
            if (mPlusLocalVideoView != null) {
                RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
                if (cameraOutputStream != null) {
                    // Reference comparison: the cached view is reused only if the camera stream
                    // renders into this exact object; its z-order flags are applied again before
                    // it is registered again.
                    if (cameraOutputStream.getVideoView() == mPlusLocalVideoView) {
                        mPlusLocalVideoView.setZOrderOnTop(false);
                        mPlusLocalVideoView.setZOrderMediaOverlay(false);
                        RCCallPlusClient.getInstance().setVideoView(mPlusLocalVideoView);
                        return mPlusLocalVideoView;
                    } else {
                        // The stale view is unregistered before a replacement is created below.
                        RCCallPlusClient.getInstance().setVideoView((RCCallPlusLocalVideoView) null);
                    }
                } else {
                    RCCallPlusClient.getInstance().setVideoView((RCCallPlusLocalVideoView) null);
                    // The error is only reported; execution falls through and a fresh view is
                    // still created.
                    ReportUtil.libError(ReportUtil.TAG.SET_LOCAL_VIDEOVIEW, "desc", "cameraOutputStream is null");
                }
            }
            mPlusLocalVideoView = new RCCallPlusLocalVideoView(RCRTCCallClient.getInstance().getContext());
            mPlusLocalVideoView.setZOrderOnTop(false);
            mPlusLocalVideoView.setZOrderMediaOverlay(false);
            RCCallPlusClient.getInstance().setVideoView(mPlusLocalVideoView);
            return mPlusLocalVideoView;
        }
    }

    public RCCallPlusLocalVideoView getPlusLocalVideoView() {
        synchronized (localViewObj) {
            return mPlusLocalVideoView;
        }
    }

    // 切换声音，清除对方视图
    public void changeToAudioRemoveRemoteVideoView(String userId) {
        // removeVideoView takes a list, so a one-element list is built. The map entry is dropped
        // afterwards so that getRemoteVideoView cannot return the removed view from the cache.
        List<String> remoteVideoViewList = new ArrayList<>(1);
        remoteVideoViewList.add(userId);
        RCCallPlusClient.getInstance().removeVideoView(remoteVideoViewList);
        mRemoteVideoViewConcurrentHashMap.remove(userId);
    }

    // 切换视频，设置对方视图
    public RCCallPlusRemoteVideoView changeToVideoSetRemoteVideoView(String userId) {
        ReportUtil.libTask(ReportUtil.TAG.CHANGETO_VIDEO_SET_REMOTE_VIDEO_VIEW, "userId", userId);
        if (TextUtils.isEmpty(userId)) {
            ReportUtil.libError(ReportUtil.TAG.CHANGETO_VIDEO_SET_REMOTE_VIDEO_VIEW, "desc", "callId is emtpy");
            return null;
        }
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession != null && callPlusSession.getMediaType() == RCCallPlusMediaType.AUDIO) {
            ReportUtil.libError(ReportUtil.TAG.CHANGETO_VIDEO_SET_REMOTE_VIDEO_VIEW, "desc", "media type is audio");
            return null;
        }
        List<RCCallPlusRemoteVideoView> remoteVideoViewList = new ArrayList<>(1);
        // The new view replaces any earlier one for this user. setRemoteVideoView removes the
        // SDK's view for userId first, and the put below overwrites the old cache entry.
        RCCallPlusRemoteVideoView remoteVideoView = createRemoteVideoView(userId);
        remoteVideoView.setZOrderOnTop(true);
        remoteVideoView.setZOrderMediaOverlay(true);
        remoteVideoViewList.add(remoteVideoView);
        setRemoteVideoView(remoteVideoViewList);
        mRemoteVideoViewConcurrentHashMap.put(userId, remoteVideoView);
        // The view's identity hash is logged so the returned object can be matched in later
        // reports.
        ReportUtil.libRes(ReportUtil.TAG.CHANGETO_VIDEO_SET_REMOTE_VIDEO_VIEW, "userId|videoView", userId, remoteVideoView.hashCode());
        return remoteVideoView;
    }

    /**
     * Runs under the manager's monitor. It returns null when callId does not match the current
     * session, and in that case nothing is reported. For example, with current call "a" and callId
     * "b", it returns null.
     */
    public synchronized RCCallPlusRemoteVideoView setRemoteVideoView(String callId, String userId) {
        if (TextUtils.isEmpty(callId)) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "userId|desc", userId, "setRemoteVideoView()->callId is emtpy");
            return null;
        }
        if (TextUtils.isEmpty(userId)) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "setRemoteVideoView()->callId is emtpy");
            return null;
        }
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession != null && callPlusSession.getMediaType() == RCCallPlusMediaType.AUDIO) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "setRemoteVideoView()->media type is audio");
            return null;
        }
        // The audio check above lets a null session through, so this check is what rejects calls
        // made when no session exists.
        RCCallPlusSession currentCallSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (currentCallSession == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "setRemoteVideoView()->currentCallSession is empty");
            return null;
        }
        if (!TextUtils.equals(currentCallSession.getCallId(), callId)) {
            return null;
        }
        List<RCCallPlusRemoteVideoView> remoteVideoViewList = new ArrayList<>(currentCallSession.getRemoteUserList().size());
        RCCallPlusRemoteVideoView remoteVideoView = createRemoteVideoView(userId);
        remoteVideoViewList.add(remoteVideoView);
        setRemoteVideoView(remoteVideoViewList);
        mRemoteVideoViewConcurrentHashMap.put(userId, remoteVideoView);
        return remoteVideoView;
    }

    /**
     * callId is only checked for emptiness and is not compared with the current session. Each
     * invitee gets a view from the cache or the SDK, or a newly created and cached one. All of
     * them are then registered in a single setRemoteVideoView call.
     */
    public synchronized void onRemoteUserInvited(String callId, ArrayList<String> inviteeUserList) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        if (inviteeUserList == null || inviteeUserList.size() <= 0) {
            return;
        }
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession != null && callPlusSession.getMediaType() == RCCallPlusMediaType.AUDIO) {
            return;
        }
        List<RCCallPlusRemoteVideoView> remoteVideoViewList = new ArrayList<>(inviteeUserList.size());
        for (String uid : inviteeUserList) {
            // getRemoteVideoView is synchronized on the same monitor; Java monitors are reentrant,
            // so this nested call does not block.
            RCCallPlusRemoteVideoView remoteVideoView = getRemoteVideoView(uid);
            if (remoteVideoView == null) {
                remoteVideoView = createRemoteVideoView(uid);
                mRemoteVideoViewConcurrentHashMap.put(uid, remoteVideoView);
            }
            remoteVideoViewList.add(remoteVideoView);
        }
        setRemoteVideoView(remoteVideoViewList);
    }

    /**
     * 获取远端视图
     */
    public synchronized RCCallPlusRemoteVideoView getRemoteVideoView(String userId) {
        // Lookup order is the cache first, then the SDK's existing view for the user. A view found
        // in the SDK gets its z-order flags set and is cached. The result is null in an audio
        // session, or when neither source has a view.
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession != null && callPlusSession.getMediaType() == RCCallPlusMediaType.AUDIO) {
            return null;
        }
        RCCallPlusRemoteVideoView remoteVideoView = null;
        if (mRemoteVideoViewConcurrentHashMap.size() > 0) {
            remoteVideoView = mRemoteVideoViewConcurrentHashMap.get(userId);
        }
        if (remoteVideoView == null) {
            remoteVideoView = ((CallPlusClientImpl) RCCallPlusClient.getInstance()).getRemoteUserVideoView(userId);
            if (remoteVideoView != null) {
                remoteVideoView.setZOrderOnTop(true);
                remoteVideoView.setZOrderMediaOverlay(true);
                mRemoteVideoViewConcurrentHashMap.put(userId, remoteVideoView);
            }
        }
        return remoteVideoView;
    }

    /**
     * 开始视频通话，设置远端视图
     */
    public void startVideoCallSetAllRemoteVideoView(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            ReportUtil.libError(ReportUtil.TAG.ON_CALL_CONNECTED, "desc", "startVideoCallSetAllRemoteVideoView().callId is empty");
            return;
        }

        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).clearRemoteVideoView();
        // Every remote view in the SDK is cleared first. A fresh view is then created for each id
        // and registered, but none is put in the cache, so a later getRemoteVideoView finds them
        // through the SDK.
        List<RCCallPlusRemoteVideoView> remoteVideoViewList = new ArrayList<>(userIds.size());
        for (String userId : userIds) {
            RCCallPlusRemoteVideoView remoteVideoView = createRemoteVideoView(userId);
            remoteVideoViewList.add(remoteVideoView);
        }
        setRemoteVideoView(remoteVideoViewList);
    }

    /**
     * 为当前通话中尚无视图的远端用户创建视图并缓存
     */
    public void receiveVideoCallSetAllRemoteVideoView() {
        // Both the cache and the SDK's remote views are cleared before the session is checked, so
        // a null session still leaves both empty.
        mRemoteVideoViewConcurrentHashMap.clear();
        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).clearRemoteVideoView();
        RCCallPlusSession currentCallSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (currentCallSession == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_CALL_CONNECTED, "desc", "receiveVideoCallSetAllRemoteVideoView().currentCallSession is empty");
            return;
        }
        for (RCCallPlusUser callPlusUser : currentCallSession.getRemoteUserList()) {
            // A user whose underlying call user already has a view is reported and skipped. The
            // views created here are only cached; onVideoCallConnected is what hands them to the
            // SDK.
            if (((CallPlusUserImpl) callPlusUser).getCallUser().getVideoView() != null) {
                ReportUtil.libError(ReportUtil.TAG.ON_CALL_CONNECTED, "userId|desc", callPlusUser.getUserId(), "receiveVideoCallSetAllRemoteVideoView().user has VideoView");
                continue;
            }
            RCCallPlusRemoteVideoView remoteVideoView = createRemoteVideoView(callPlusUser.getUserId());
            mRemoteVideoViewConcurrentHashMap.put(callPlusUser.getUserId(), remoteVideoView);
        }
    }

    /**
     * 通话连接后，将缓存的远端视图设置给 SDK 并清空缓存
     */
    public synchronized void onVideoCallConnected() {
        List<RCCallPlusRemoteVideoView> remoteVideoViewList = new ArrayList<>(mRemoteVideoViewConcurrentHashMap.size());
        for (Map.Entry<String, RCCallPlusRemoteVideoView> videoViewEntry : mRemoteVideoViewConcurrentHashMap.entrySet()) {
            remoteVideoViewList.add(videoViewEntry.getValue());
        }
        // With an empty cache the SDK is not called at all.
        if (remoteVideoViewList.size() <= 0) {
            return;
        }
        // The cache is emptied before the views are registered. Later lookups through
        // getRemoteVideoView therefore fall back to the SDK's copies.
        mRemoteVideoViewConcurrentHashMap.clear();
        setRemoteVideoView(remoteVideoViewList);
    }

    public void releaseAllUserVideoView() {
    }

    public void setFirstVideoFrame(String userId) {
        mFirstFrameArrayList.add(userId);
    }

    public boolean getFirstVideoFrame(String userId) {
        return mFirstFrameArrayList.contains(userId);
    }

    public void clearFirstFrameArrayList() {
        mFirstFrameArrayList.clear();
    }

    /**
     * Remote views get both z-order flags set to true, while the local view gets false. On Android
     * this places the remote surfaces above the window and the local one below it.
     */
    private RCCallPlusRemoteVideoView createRemoteVideoView(String userId) {
        RCCallPlusRemoteVideoView remoteVideoView = new RCCallPlusRemoteVideoView(userId, RCRTCCallClient.getInstance().getContext(), false);
        remoteVideoView.setZOrderOnTop(true);
        remoteVideoView.setZOrderMediaOverlay(true);
        return remoteVideoView;
    }

    private void setRemoteVideoView(List<RCCallPlusRemoteVideoView> remoteVideoViewList) {
        if (remoteVideoViewList == null || remoteVideoViewList.size() == 0) {
            return;
        }
        // Ids are collected only from non-null views that have a non-empty user id. The whole
        // input list is still passed to setVideoView. For example, views for "u1" and "u2" lead to
        // removeVideoView(["u1","u2"]), then setVideoView([v1,v2]).
        List<String> stringArrayList = new ArrayList<>(1);
        for (RCCallPlusRemoteVideoView plusRemoteVideoView : remoteVideoViewList) {
            if (plusRemoteVideoView == null || TextUtils.isEmpty(plusRemoteVideoView.getUserId())) {
                continue;
            }
            stringArrayList.add(plusRemoteVideoView.getUserId());
        }
        RCCallPlusClient.getInstance().removeVideoView(stringArrayList);
        RCCallPlusClient.getInstance().setVideoView(remoteVideoViewList);
    }


}
