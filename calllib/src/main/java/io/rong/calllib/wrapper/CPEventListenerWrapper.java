/*
 * Turns CallPlus engine events into the older IRongCallListener and IRongReceivedCallListener
 * callbacks the app registers, through one process-wide instance. Most engine callbacks first pass
 * notCurrentCall, which compares them with the engine's current session. They then convert
 * CallPlus types with DataMapping and post the listener call to the main thread through
 * mUIHandler, logging each step with ReportUtil. Video views are kept by CPVideoViewManager.
 * Shared state ties the flow together: onCallOutgoing and onReceivedCall set mCurrentCallId, and
 * onCallEndedInternal only notifies for that id. For a group call that the local user starts,
 * onCallConnected is held in mNeedNotifyOnCallConnected until the first remote user reaches
 * CONNECTING.
 */
package io.rong.calllib.wrapper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.api.RCRTCCallClient;
import cn.rongcloud.calllib.api.RCSecretChat;
import cn.rongcloud.calllib.api.RCTargetInfo;
import cn.rongcloud.calllib.api.RCTargetType;
import cn.rongcloud.calllib.impl.CallSessionImpl;
import cn.rongcloud.calllib.impl.InviteUserInfoImpl;
import cn.rongcloud.calllib.impl.RCCallClientImpl;
import cn.rongcloud.calllib.impl.RCCallUserImpl;
import cn.rongcloud.calllib.utils.lifecy.ICallIncomingEnterListener;
import cn.rongcloud.calllib.utils.lifecy.ICallJoinRoomCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallRemoteUserPublishCompletedListener;
import cn.rongcloud.callplus.api.RCCallPlusCallRecord;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusLocalVideoView;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusMediaTypeChangeResult;
import cn.rongcloud.callplus.api.RCCallPlusPacketLossStats;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusRemoteVideoView;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusSessionStatus;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import cn.rongcloud.callplus.api.callback.IRCCallPlusEventListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusStatusReportListener;
import cn.rongcloud.callplus.impl.CallPlusCallSessionImpl;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.callplus.impl.CallPlusUserImpl;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.ReportUtil;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.Utils;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.MessagePushConfig;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements both CallPlus listener interfaces so one object can be registered for call events and
 * status reports. The private constructor and the Holder class make getInstance the only way to
 * obtain it.
 */
public final class CPEventListenerWrapper implements IRCCallPlusEventListener, IRCCallPlusStatusReportListener {
    /**
     * Reads the engine's current session again and runs it back through notifyReceivedCall.
     * Utils.checkPermissionStatus then picks onCheckPermission or onReceivedCall once more. If
     * there is no current session, notifyReceivedCall returns and nothing is reported.
     */
    public void onPermissionGranted() {
        RCCallPlusSession session = RCCallPlusClient.getInstance().getCurrentCallSession();
        notifyReceivedCall(session);
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches Holder, and
     * class initialisation makes this creation happen exactly once even across threads.
     */
    private static class Holder{
        private static CPEventListenerWrapper wrapper = new CPEventListenerWrapper();
    }

    /**
     * Assigned only inside the runnable that setVoIPCallListener posts to the main thread. Every
     * use checks it for null, because events can arrive before a listener is set or after it is
     * cleared.
     */
    private IRongCallListener mRongCallListener;
    private IRongReceivedCallListener mRongReceivedCallListener = null;
    /**
     * Shared description logged whenever a callback has to be dropped because mRongCallListener is
     * null.
     */
    private final String IRONGCALLLISTENER_IS_EMPTY = "IRongCallListener is empty";
    /**
     * Id of the call this wrapper treats as its own. onCallEndedInternal compares ended sessions
     * against it. onCallOutgoing, onReceivedCall, onCallConnected and blacklisted write it.
     */
    private String mCurrentCallId = "";

    /**
     * 主线程handler
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 记录已结束（挂断）的通话 ID
     */
    private final AtomicReference<String> mAlreadyHangupCallIdAtomic = new AtomicReference<>("");

    /**
     * 多方通话的主叫方，等第一个被叫用户加入后再通知 onCallConnected
     */
    private boolean mNeedNotifyOnCallConnected = false;

    /**
     * Private so that Holder.wrapper stays the single instance.
     */
    private CPEventListenerWrapper(){

    }

    /**
     * Returns the lazily created singleton. Each call returns the same object.
     */
    public static CPEventListenerWrapper getInstance(){
        return Holder.wrapper;
    }

    /**
     * Returns the context kept by RCRTCCallClient. When it is null the method logs an internal
     * error but still returns null, so callers must check the result.
     */
    public Context getContext() {
        Context context = RCRTCCallClient.getInstance().getContext();
        if (context == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "getContext().context is empty");
        }
        return context;
    }

    /**
     * The swap is posted, so it takes effect only after the main-thread messages already queued. A
     * non-null listener installs three hooks on CallPlusClientImpl: remote publish, join completed
     * and incoming state. A null listener removes all three so the client stops calling back here.
     * The casts require RCCallPlusClient.getInstance() to be a CallPlusClientImpl, or a
     * ClassCastException is thrown.
     */
    public void setVoIPCallListener(final IRongCallListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRongCallListener = listener;
                if (listener != null) {
                    // 远端用户资源发布完成后，通知视频流
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setRemoteUserPublishCompletedListener(new ICallRemoteUserPublishCompletedListener() {
                        @Override
                        public boolean onRemoteUserPublishCompleted(String userId, List<RCRTCInputStream> list, String from) {
                            onRemoteUserPublishInternal(userId, list, from);
                            return false;
                        }
                    });
                    // 加入房间后，对房间内已有的远端用户补发资源通知
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setJoinRoomCompletedListener(new ICallJoinRoomCompletedListener() {
                        @Override
                        public void onJoinRoomCompleted(String callId) {
                            // With no joined RTC room there are no existing users to replay, so
                            // the hook ends quietly.
                            RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
                            if (room == null) {
                                return;
                            }
                            List<RCRTCRemoteUser> rcrtcRemoteUserList = room.getRemoteUsers();
                            if (rcrtcRemoteUserList == null || rcrtcRemoteUserList.isEmpty()) {
                                return;
                            }
                            // Users who published before the local join never raise a publish
                            // event for us. Replaying each user's current streams, tagged
                            // "onJoinRoomCompleted", still produces onRemoteUserPublishVideoStream
                            // for them. Null entries in the list are skipped.
                            for (RCRTCRemoteUser rcrtcRemoteUser : rcrtcRemoteUserList) {
                                if (rcrtcRemoteUser == null) {continue;}
                                onRemoteUserPublishInternal(rcrtcRemoteUser.getUserId(),
                                        rcrtcRemoteUser.getStreams(), "onJoinRoomCompleted");
                            }
                        }
                    });

                    // 进入来电状态时通知 onCallIncoming
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setIncomingEnterListener(new ICallIncomingEnterListener() {
                        @Override
                        public void onIncomingStateEnter() {
                            // Reads the field at the time of the event, so whichever listener is
                            // set then receives it. The session is converted from the engine's
                            // current session, not passed in by the hook.
                            if (mRongCallListener != null) {
                                RongCallSession rongCallSession = DataMapping.convertToRongCallSession(RCCallPlusClient.getInstance().getCurrentCallSession(), "onIncomingStateEnter");
                                ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_INCOMING, "callSession",
                                        rongCallSession == null ? "null" : rongCallSession.getCallId());
                                // No local video view is supplied with this incoming notification,
                                // so the second argument is null.
                                mRongCallListener.onCallIncoming(rongCallSession, null);
                            }
                        }
                    });
                } else {
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setRemoteUserPublishCompletedListener(null);
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setJoinRoomCompletedListener(null);
                    ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setIncomingEnterListener(null);
                }
            }
        });
    }

    /**
     * 收到远端用户发布的资源
     *
     * @param userId 资源的所有者的 userId
     * @param streams 发布资源流
     */
    private void onRemoteUserPublishInternal(String userId, List<RCRTCInputStream> streams, String callSourceMethod) {
        // Null or empty stream lists are logged with the calling method's tag and dropped before
        // anything is posted. Such a list therefore never reaches the noVideoPub report below.
        if (streams == null || streams.size() == 0) {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_PUBLISH_VIDEO_STREAM, "desc|callSourceMethod",
                    "inputStreams is emtpy", callSourceMethod);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set when no default video stream was found; it is only reported when the current
                // call is a video call.
                boolean noVideoPub = true;
                // Only streams that are both VIDEO and of DEFAULT type raise a callback, one per
                // matching stream. Two default video streams from the same user produce two
                // callbacks.
                for (RCRTCInputStream rcrtcInputStream : streams) {
                    if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                            && rcrtcInputStream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                        noVideoPub = false;
                        if (mRongCallListener == null) {
                            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_PUBLISH_VIDEO_STREAM, "desc",
                                    "onRemoteUserPublishInternal---->mRongCallListener == null");
                            // This return leaves the whole runnable, so the noVideoPub check below
                            // is also skipped when no listener is set.
                            return;
                        }
                        String streamId = rcrtcInputStream.getStreamId();
                        String tag = rcrtcInputStream.getTag();
                        // Assumes every VIDEO input stream is an RCRTCVideoInputStream whose view
                        // is a SurfaceView. Either cast fails otherwise.
                        SurfaceView surfaceView = (SurfaceView) ((RCRTCVideoInputStream) rcrtcInputStream).getVideoView();
                        // The view is resolved in order: first the stream's own view, then the
                        // view CPVideoViewManager already holds for this user, then a new one the
                        // manager creates for the current call id. If none of these exists,
                        // surfaceView stays null and the callback below still fires with null.
                        if (surfaceView == null) {
                            RCCallPlusRemoteVideoView videoView = CPVideoViewManager.getInstance().getRemoteVideoView(userId);
                            if (videoView == null) {
                                RCCallPlusSession primaryCallSession = RCCallPlusClient.getInstance().getCurrentCallSession();
                                if (primaryCallSession == null) {
                                    ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_PUBLISH_VIDEO_STREAM, "userId|desc",
                                            userId, "CurrentCallSession is empty");
                                } else {
                                    // setRemoteVideoView both creates the view and stores it under
                                    // the current call id and this user. A later publish from the
                                    // same user then finds it through getRemoteVideoView.
                                    surfaceView = CPVideoViewManager.getInstance().setRemoteVideoView(primaryCallSession.getCallId(), userId);
                                }
                            } else {
                                surfaceView = videoView;
                            }
                        }
                        ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_PUBLISH_VIDEO_STREAM,
                                "userId|streamId|tag|surfaceView", userId, streamId, tag,
                                surfaceView == null ? "null" : surfaceView.hashCode());
                        // Uses the stream id and tag of this particular stream. The listener
                        // receives whatever view the fallback chain produced, possibly null.
                        mRongCallListener.onRemoteUserPublishVideoStream(userId, streamId, tag, surfaceView);
                    }
                }

                // noVideoPub stays true only when no stream matched. Example: a user who publishes
                // only an audio DEFAULT stream is logged during a VIDEO call, but logs nothing
                // during an AUDIO call.
                if (noVideoPub) {
                    // 视频通话中远端没有发布默认视频流，仅上报
                    RCCallPlusSession session = RCCallPlusClient.getInstance().getCurrentCallSession();
                    if (session != null && session.getMediaType() == RCCallPlusMediaType.VIDEO) {
                        ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_PUBLISH_VIDEO_STREAM, "userId|desc",
                                userId, "noAudioPub");
                    }
                }
            }
        });
    }

    /**
     * Always posts, even when called on the main thread, so the work runs after the current
     * message. Handler runs posted runnables in FIFO order, which keeps callbacks in the order
     * they were posted.
     */
    private void runOnUiThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    /**
     * Posted like setVoIPCallListener, so both listener fields are written only on the main
     * thread.
     */
    public void setReceivedCallListener(final IRongReceivedCallListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRongReceivedCallListener = listener;
            }
        });
    }

    /**
     * Clears the ended-call marker and sets mCurrentCallId synchronously, before posting. A fast
     * onCallEnded for this call then already matches the id. The listener receives the engine's
     * current session converted at run time, not the callId argument.
     */
    public void onCallOutgoing(final String callId, final RCCallPlusLocalVideoView localVideoView) {
        mAlreadyHangupCallIdAtomic.set("");

        mCurrentCallId = callId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libError(ReportUtil.TAG.ON_CALL_OUTGOING, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    RongCallSession session = DataMapping.convertToRongCallSession(RCCallPlusClient.getInstance().getCurrentCallSession(), "onCallOutgoing");
                    ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_OUTGOING, "callSession|localVideoView",
                            session == null ? "null" : session.getCallId(),
                            localVideoView == null ? "null" : localVideoView.hashCode());
                    mRongCallListener.onCallOutgoing(session, localVideoView);
                }
            }
        });
    }

    /**
     * 收到来电
     * @param session 通话实体信息
     * @param extra 扩展参数
     */
    @Override
    public void onReceivedCall(RCCallPlusSession session, String extra) {
        // Cleared at the start of every incoming call, before the busy-line check below.
        mAlreadyHangupCallIdAtomic.set("");

        RCCallPlusSession current = RCCallPlusClient.getInstance().getCurrentCallSession();
        // Busy line means the engine already has a session with a different id. The new call is
        // hung up as busy and nothing is notified. If there is no current session, or the ids
        // match, the call proceeds. session must be non-null, since its id is read here.
        if (current != null && !TextUtils.equals(session.getCallId(), current.getCallId())) {
            // 已有其他通话，按忙线挂断新来电
            Utils.busyLineHangup(session.getCallId(), "CPEventListenerWrapper#onReceivedCall");
            return;
        }
        // From here on, end and state events for this call id are accepted.
        mCurrentCallId = session.getCallId();
        RCCallPlusMediaType type = session.getMediaType();
        // For video calls the manager prepares all remote views before the app is told about the
        // call, so views exist when the UI asks for them.
        if (type == RCCallPlusMediaType.VIDEO) {
            CPVideoViewManager.getInstance().receiveVideoCallSetAllRemoteVideoView();
        }
        notifyReceivedCall(session);
    }

    /**
     * A null session is ignored without any log. This covers onPermissionGranted when no call is
     * current.
     */
    private void notifyReceivedCall(final RCCallPlusSession callSession) {
        if (callSession == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongReceivedCallListener == null) {
                    ReportUtil.libError(ReportUtil.TAG.RECEIVED_CALL, "desc",
                            "IRongReceivedCallListener is empty");
                } else {
                    RongCallSession session = DataMapping.convertToRongCallSession(callSession, "onReceivedCall");
                    // Utils.checkPermissionStatus for the call's media type decides which callback
                    // is used. True leads to onCheckPermission; false leads to onReceivedCall.
                    // Only one of the two fires.
                    if (Utils.checkPermissionStatus(callSession.getMediaType())) {
                        ReportUtil.libStatus(ReportUtil.TAG.CHECK_PERMISSION, "callId",
                                session == null ? "null" : session.getCallId());
                        mRongReceivedCallListener.onCheckPermission(session);
                    } else {
                        ReportUtil.libStatus(ReportUtil.TAG.RECEIVED_CALL, "callSession",
                                session == null ? "null" : session.toString());
                        mRongReceivedCallListener.onReceivedCall(session);
                    }
                }
            }
        });
    }

    /**
     * 通话连接建立
     * @param callSession 通话实体对象
     */
    @Override
    public void onCallConnected(final RCCallPlusSession callSession) {
        // Connected events for other or unknown calls are dropped; notCurrentCall logs the reason.
        if (notCurrentCall(callSession.getCallId(), "onCallConnected")) {
            return;
        }
        mCurrentCallId = callSession.getCallId();
        final SurfaceView surfaceView;
        // For video calls the manager is updated before the local view is read, so
        // getPlusLocalVideoView returns the view after that update. Audio calls read the view
        // without the update.
        if (callSession.getMediaType() == RCCallPlusMediaType.VIDEO) {
            CPVideoViewManager.getInstance().onVideoCallConnected();
        }
        surfaceView = CPVideoViewManager.getInstance().getPlusLocalVideoView();

        String currentUserId = RongCoreClient.getInstance().getCurrentUserId();
        String callerUserId = callSession.getCallerUserId();

        // 多方通话的主叫方：暂不通知，等第一个被叫用户加入后再通知 onCallConnected
        if (callSession.getCallType() == RCCallPlusType.MULTI
                && TextUtils.equals(callerUserId, currentUserId)
                && TextUtils.equals(callSession.getInvitorUserId(), currentUserId)) {

            ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_CONNECTED, "callId|callerUserId|desc",
                    mCurrentCallId, callerUserId, "Cache waiting for people to join");
            mNeedNotifyOnCallConnected = true;
            return;
        }
        notifyOnCallConnected(mCurrentCallId, callSession, surfaceView);
    }

    /**
     * Converts the session on the main thread at run time. The callId argument is used only in the
     * log.
     */
    private void notifyOnCallConnected(final String callId, final RCCallPlusSession callSession, final SurfaceView surfaceView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libError(ReportUtil.TAG.ON_CALL_CONNECTED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    RongCallSession session = DataMapping.convertToRongCallSession(callSession, "onCallConnected");
                    ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_CONNECTED, "callId", callId);
                    mRongCallListener.onCallConnected(session, surfaceView);
                }
            }
        });
    }

    @Override
    public void onRemoteUserInvited(String callId, ArrayList<String> inviteeUserList, String inviterUserId) {
        // Calls other than the current one are dropped. inviterUserId is not passed on to the
        // listener.
        if (notCurrentCall(callId, "onRemoteUserInvited")) {
            return;
        }

        remoteUserInvitedInternal(callId, inviteeUserList);
    }

    /**
     * Public entry point that skips the notCurrentCall filter, so callers must pass the current
     * call's id themselves. The view manager is updated synchronously and the session is captured
     * before posting. The UI step then sends one onRemoteUserInvited per invitee, each with the
     * call's media type.
     */
    public void remoteUserInvitedInternal(final String callId, final ArrayList<String> inviteeUserList) {
        CPVideoViewManager.getInstance().onRemoteUserInvited(callId, inviteeUserList);
        final RCCallPlusSession currentCall = RCCallPlusClient.getInstance().getCurrentCallSession();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_INVITED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                    return;
                }

                ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_INVITED, "callId|inviteeUserList",
                        callId, Utils.listToString(inviteeUserList));
                RongCallCommon.CallMediaType mediaType = DataMapping.convertToCallMediaType(currentCall.getMediaType());
                for (String userId : inviteeUserList) {
                    // Checked again inside the loop, so a listener cleared by a runnable that ran
                    // in the meantime is not called.
                    if (mRongCallListener != null) {
                        mRongCallListener.onRemoteUserInvited(userId, mediaType);
                    }
                }
            }
        });
    }

    /**
     * 远端用户状态变化。多方通话中没有有效的远端用户时，主动挂断本次通话。
     *
     * @param callId 通话 callId
     * @param userId 远端用户 ID
     * @param status 用户的当前状态
     * @param reason 状态变化的原因
     */
    @Override
    public void onRemoteUserStateChanged(String callId, String userId, RCCallPlusUserSessionStatus status, RCCallPlusReason reason) {
        // Step order matters. The call filter and a null session come first. Then any deferred
        // onCallConnected is sent, and ended or idle sessions are ignored. Next, group calls are
        // hung up when no valid user remains. Only after all of that is the per-status dispatch
        // posted.
        if (notCurrentCall(callId, "onRemoteUserStateChanged")) {
            return;
        }
        final RCCallPlusSession currentCall = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (currentCall == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|desc",
                    callId, userId, "onRemoteUserStateChanged().getCurrentCallSession() is empty");
            return;
        }

        // 多方通话主叫方等待中的第一个用户已接通，此时补发 OnCallConnected
        if (currentCall.getCallType() == RCCallPlusType.MULTI
                && status == RCCallPlusUserSessionStatus.CONNECTING
                && reason == RCCallPlusReason.CONNECTING
                && mNeedNotifyOnCallConnected) {
            ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_CONNECTED, "callId|userId|desc",
                    callId, userId, "first user joins, notification 'OnCallConnected'");
            mNeedNotifyOnCallConnected = false;
            SurfaceView surfaceView = CPVideoViewManager.getInstance().getPlusLocalVideoView();
            notifyOnCallConnected(callId, currentCall, surfaceView);
        }

        final RCCallPlusSessionStatus currentCallSessionStatus = currentCall.getState();
        // Late user changes after the whole call has ENDED or gone IDLE are only logged.
        if (currentCallSessionStatus == RCCallPlusSessionStatus.ENDED
                || currentCallSessionStatus == RCCallPlusSessionStatus.IDLE) {
            // 通话已结束，忽略该通知
            ReportUtil.libStatus(ReportUtil.TAG.INTERNAL_ERROR, "userId|currentCallSessionStatus|desc",
                    userId, currentCall.getState().name(), "Ignore the notice");
            return;
        }

        // For group calls the remote list is scanned until one user passes DataMapping.userValid.
        // Users with no underlying RCCallUser are skipped. An empty list, or one where nobody
        // passes, ends the call from here. Example: B has hung up and C declined, neither is
        // valid, so the local side hangs up.
        if (currentCall.getCallType() == RCCallPlusType.MULTI) {
            boolean isTerminatingCall = true;
            for (RCCallPlusUser remoteUser : currentCall.getRemoteUserList()) {
                // Assumes every remote user is a CallPlusUserImpl.
                CallPlusUserImpl callPlusUser = (CallPlusUserImpl) remoteUser;
                RCCallUser rcCallUser = callPlusUser.getCallUser();
                if (rcCallUser == null) {continue;}
                if (DataMapping.userValid(rcCallUser, "onRemoteUserStateChanged")) {
                    isTerminatingCall = false;
                    break;
                }
            }
            if (isTerminatingCall) {
                // 如果是最后一个人了，我们需要主动终止本次通话
                ReportUtil.libStatus(ReportUtil.TAG.HANGUP_CALL, "callId|userId|desc", callId, userId,
                        "the last user leaves, terminates the call");
                // Uses the hangup push config when Utils supplies one; otherwise falls back to the
                // plain hangup. The return means no onRemoteUserLeft is posted for this last
                // change, and the end reaches the app through onCallEnded instead.
                Pair<RCCallPlusPushConfig, MessagePushConfig> pair = Utils.getHangupCallPlusConfig();
                if (pair == null || pair.first == null) {
                    RCCallPlusClient.getInstance().hangup();
                } else {
                    RCCallPlusClient.getInstance().hangup(callId, pair.first);
                }
                return;
            }
        }
        // Caller id is captured now, so onRemoteUserAccept compares against the caller as it was
        // when the event came in.
        final String callerUserId = currentCall.getCallerUserId();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Call type is read again when the runnable runs and is null if the session is
                // gone by then.
                RCCallPlusSession tmpCurrentCallSession = RCCallPlusClient.getInstance().getCurrentCallSession();
                onRemoteUserStateChangedUIThread(callId, userId, status, callerUserId, reason,
                        tmpCurrentCallSession == null ? null : tmpCurrentCallSession.getCallType());
            }
        });
    }

    /**
     * Maps each user status to a listener callback on the main thread. RINGING sends
     * onRemoteUserRinging and CONNECTING goes to onRemoteUserAccept. Leave-type statuses go to
     * onRemoteUserLeft with a reason: IDLE or ENDED give REMOTE_HANGUP, CANCELED gives
     * REMOTE_CANCEL, DECLINED gives REMOTE_REJECT and ERROR gives REMOTE_NETWORK_ERROR. NO_ANSWER
     * or MISSED give REMOTE_NO_RESPONSE, and either BUSY_LINE status gives REMOTE_BUSY_LINE. Any
     * other status does nothing.
     */
    private void onRemoteUserStateChangedUIThread(final String callId, final String userId,
                    final RCCallPlusUserSessionStatus status, final String callerUserId,
                    final RCCallPlusReason reason, final RCCallPlusType callType) {
        switch(status) {
            case IDLE:
            case ENDED:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP,
                        status, reason);
                break;
            case RINGING:
                // 被呼叫方回复，收到响铃消息
                if (mRongCallListener != null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_RINGING, "callId|userId",
                            callId, userId);
                    mRongCallListener.onRemoteUserRinging(userId);
                } else {
                    ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_RINGING, "callId|userId|desc",
                            callId, userId, IRONGCALLLISTENER_IS_EMPTY);
                }
                break;
            case CONNECTING:
                // 远端用户接听
                onRemoteUserAccept(callId, userId, callerUserId, mRongCallListener);
                break;
            case CANCELED:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL,
                        status, reason);
                break;
            case DECLINED:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_REJECT,
                        status, reason);
                break;
            case ERROR:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR,
                        status, reason);
                break;
            case NO_ANSWER:
            case MISSED:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE,
                        status, reason);
                break;
            case BUSY_LINE_RINGING:
            case BUSY_LINE_WAIT:
                onRemoteUserLeft(callId, userId, mRongCallListener, RongCallCommon.CallDisconnectedReason.REMOTE_BUSY_LINE,
                        status, reason);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the media type and the cached remote view now, then posts again, so the callbacks
     * arrive one main-thread message later. onRemoteUserAccept is skipped when the joining user is
     * the caller. onRemoteUserJoined is always sent with 1 as its third argument and the cached
     * view, which may be null. Example: A calls B. On A's device B triggers both callbacks; on B's
     * device A triggers only onRemoteUserJoined.
     */
    private void onRemoteUserAccept(final String callId, final String userId, final String callerUserId, final IRongCallListener listener) {
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_ACCEPT, "callId|userId|desc",
                    callId, userId, "callPlusSession is null");
            return;
        }
        if (listener != null) {
            final RongCallCommon.CallMediaType mediaType = DataMapping.convertToCallMediaType(callPlusSession.getMediaType());
            final RCCallPlusRemoteVideoView remoteVideoView = CPVideoViewManager.getInstance().getRemoteVideoView(userId);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(callerUserId, userId)) {
                        ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_ACCEPT, "callId|userId|mediaType|callerUserId",
                                callId, userId, mediaType == null ? "null" : mediaType.name(), callerUserId);
                        listener.onRemoteUserAccept(userId, mediaType);
                    }
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_JOINED, "callId|userId|mediaType|callerUserId",
                            callId, userId, mediaType == null ? "null" : mediaType.name(), callerUserId);
                    listener.onRemoteUserJoined(userId, mediaType, 1, remoteVideoView);
                }
            });
        } else {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_ACCEPT, "callId|userId|desc",
                    callId, userId, IRONGCALLLISTENER_IS_EMPTY);
        }
    }

    /**
     * onRemoteUserStateChanged引起的，仅在进行中的多方通话里通知 onRemoteUserLeft
     */
    private void onRemoteUserLeft(final String callId, final String userId, final IRongCallListener listener,
                                  final RongCallCommon.CallDisconnectedReason reason,
                                  RCCallPlusUserSessionStatus userSessionStatus,
                                  RCCallPlusReason callPlusReason) {
        // Both this filter and the checks below read the engine session as it is at this moment,
        // which may already differ from the one that raised the status change.
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|desc",
                    callId, userId, "getCurrentCallSession() is empty");
            return;
        }
        RCCallPlusType type = callPlusSession.getCallType();
        // One-to-one calls, and sessions whose type is unknown, never get onRemoteUserLeft; their
        // end arrives through onCallEnded.
        if (type == null || type == RCCallPlusType.PRIVATE) {
            ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|callPlusType|desc",
                    callId, userId, type == null ? "null" : type.name(),
                    "onRemoteUserLeft does not need to be notified");
            return;
        }
        RCCallPlusSessionStatus callSessionStatus = callPlusSession.getState();
        // Debug log of the mapped reason, the user status and the engine reason, followed by the
        // whole session's state.
        Log.d("CPEventListenerWrapper", "onRemoteUserLeft--->userId: reason： " + reason.name()
                + " ,userSessionStatus: " + userSessionStatus.name()
                + " callPlusReason: " + callPlusReason.name());
        Log.d("CPEventListenerWrapper", "onRemoteUserLeft--->callSessionStatus: " + callSessionStatus.name());
        // Once the whole call has ENDED, hit an ERROR or gone IDLE, single departures are no
        // longer reported to the app.
        if (callSessionStatus == RCCallPlusSessionStatus.ENDED
                || callSessionStatus == RCCallPlusSessionStatus.ERROR
                || callSessionStatus == RCCallPlusSessionStatus.IDLE) {
            ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|callSessionStatus|userSessionStatus|callPlusReason|desc",
                    callId, userId, callSessionStatus.name(), userSessionStatus.name(), callPlusReason.name(),
                    "group call has ended and there is no need to notify onRemoteUserLeft");
            return;
        }
        // The log is written synchronously and the listener captured by the caller is invoked in a
        // further posted runnable.
        if (listener != null) {
            ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|reason",
                    callId, userId, reason == null ? "null" : reason.name());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoteUserLeft(userId, reason);
                }
            });
        } else {
            ReportUtil.libError(ReportUtil.TAG.ON_REMOTE_USER_LEFT, "callId|userId|reason|desc",
                    callId, userId, reason == null ? "null" :reason.name(), IRONGCALLLISTENER_IS_EMPTY);
        }
    }

    /**
     * 通话结束的消息
     * @param session 通话实体
     * @param reason 结束原因
     */
    @Override
    public void onCallEnded(RCCallPlusSession session, RCCallPlusReason reason) {
        // Shares the end path with blacklisted, which feeds a synthetic session into the same
        // method.
        onCallEndedInternal(session, reason);
    }

    /**
     * 通话结束，通知 onCallDisconnected
     * @param session 通话实体对象
     * @param reason 结束原因
     */
    public void onCallEndedInternal(RCCallPlusSession session, RCCallPlusReason reason) {
        // 记录已结束的通话 ID
        mAlreadyHangupCallIdAtomic.set(session.getCallId());
        // The ended id is recorded before this comparison, so getAlreadyHangupCallIdAtomic holds
        // the latest ended call even when it is not ours. A mismatch with mCurrentCallId is logged
        // and nothing else happens: no reset and no callback.
        if (!TextUtils.equals(mCurrentCallId, session.getCallId())) {
            ReportUtil.libError(ReportUtil.TAG.ON_CALL_DISCONNECTED, "currentCallId|targetCallId",
                    mCurrentCallId, session.getCallId());
            return;
        }
        // Cleared so that a deferred group-call onCallConnected cannot leak into the next call.
        mNeedNotifyOnCallConnected = false;

        Utils.callEnded();
        RongCallSession callSession = DataMapping.convertToRongCallSession(session, "onCallEnded");
        // activeTime stays 0 when the session cannot be converted.
        long activeTime = 0;
        if (callSession != null) {
            activeTime = callSession.getActiveTime();
        }
        // Round-trip time and the global time difference are read when the call ends and are only
        // used in the disconnect log. Both casts assume the RCRTCCallClient instance is an
        // RCCallClientImpl.
        long rtt = ((RCCallClientImpl) RCRTCCallClient.getInstance()).getRoundTripTime();
        long globalTimeDifference = ((RCCallClientImpl) RCRTCCallClient.getInstance()).getGlobalTimeDifference();

        // The hangup broadcast is sent only when a context and a converted session exist and the
        // app's main process is not in the foreground.
        Context context = RCRTCCallClient.getInstance().getContext();
        if (context == null || callSession == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_CALL_DISCONNECTED, "callId|desc",
                    session.getCallId(), "sendHangupBroadcast()->context or callSession is empty");
        } else if (!isAppOnForeground(context, callSession.getCallId())) {
            sendHangupBroadcast(context, callSession);
        }

        final long finalActiveTime = activeTime;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Even without a listener, first-frame records are cleared and the CallPlus status
                // is reset, so the next call starts from a clean state.
                if (mRongCallListener == null) {
                    CPVideoViewManager.getInstance().clearFirstFrameArrayList();
                    ReportUtil.libError(ReportUtil.TAG.ON_CALL_DISCONNECTED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                    Utils.resetCallPlusStatus();
                    return;
                }
                // Assumes the session is a CallPlusCallSessionImpl; blacklisted builds exactly
                // that type.
                String extra = ((CallPlusCallSessionImpl) session).getExtra();
                boolean isSelfHangup = ((CallPlusCallSessionImpl) session).isSelfHangup();
                // Self-hangup is adjusted before the reason is mapped. BUSY_LINE_RINGING with a
                // self hangup counts as not self. MISSED always counts as self, and every other
                // reason keeps the session's own flag.
                if (reason == RCCallPlusReason.BUSY_LINE_RINGING && isSelfHangup) {
                    isSelfHangup = false;
                    ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_DISCONNECTED, "desc",
                            "Compatible with busy line logic");
                } else {
                    if(reason == RCCallPlusReason.MISSED){
                        isSelfHangup = true;
                    }
                }
                RongCallCommon.CallDisconnectedReason rongReason;
                // Blacklist is recognised by comparing numeric values. blacklisted() builds its
                // reason with valueOf of that same value, so its synthetic end always takes this
                // branch.
                if (reason.getValue() == RongCallCommon.CallDisconnectedReason.REJECTED_BY_BLACKLIST.getValue()) {
                    rongReason = RongCallCommon.CallDisconnectedReason.REJECTED_BY_BLACKLIST;
                } else {
                    rongReason = DataMapping.convertToCallDisconnectedReason(reason, isSelfHangup);
                }
                // 多方通话仅剩一个远端用户且其结束原因为未接听时，修正为对方未响应
                if (session.getCallType() == RCCallPlusType.MULTI
                        && reason == RCCallPlusReason.ENDED
                        && session.getRemoteUserList().size() == 1) {
                    // Example: a group call ends with reason ENDED, one remote user is left, and
                    // that user's end reason is MISSED. The result is REMOTE_NO_RESPONSE instead
                    // of the mapped reason.
                    RCCallPlusUser user = session.getRemoteUserList().get(0);
                    if (user != null && ((CallPlusUserImpl) user).getEndCallReason() != null) {
                        RCCallReason userReason = ((CallPlusUserImpl) user).getEndCallReason();
                        if (userReason == RCCallReason.MISSED) {
                            rongReason = RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE;
                        }
                    }
                }
                ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_DISCONNECTED,
                        "activeTime|rtt|globalTimeDifference|disconnectedReason|callSession|callPlusExtra", finalActiveTime,
                        rtt, globalTimeDifference, rongReason == null ? "null" : rongReason.name(),
                        callSession == null ? "null" : callSession.toString(),extra);
                // The listener is called before the reset below, so it still sees this call's view
                // and status state.
                mRongCallListener.onCallDisconnected(callSession, rongReason);

                CPVideoViewManager.getInstance().clearFirstFrameArrayList();
                Utils.resetCallPlusStatus();
            }
        });
    }

    @Override
    public void onReceivedCallRecord(RCCallPlusCallRecord record) {
    }

    /**
     * 收到远端通话的静音状态变更的回调
     * @param callId 通话 callId
     * @param userId 拥有麦克风的用户ID
     * @param disabled false代表麦克风打开。true代表麦克风关闭
     */
    @Override
    public void onRemoteMicrophoneStateChanged(String callId, final String userId, final boolean disabled) {
        // Events for calls other than the current one are dropped before posting.
        if (notCurrentCall(callId, "onRemoteMicrophoneStateChanged")) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_MICROPHONE_DISABLED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_MICROPHONE_DISABLED, "callId|userId|disabled",
                            callId, userId, disabled);
                    // disabled is passed through unchanged: true means the user's microphone is
                    // off.
                    mRongCallListener.onRemoteMicrophoneDisabled(userId, disabled);
                }
            }
        });
    }

    @Override
    public void onRemoteCameraStateChanged(String callId, final String userId, final boolean disabled) {
        // Same filter and forwarding as the microphone callback, for camera state.
        if (notCurrentCall(callId, "onRemoteCameraStateChanged")) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_CAMERA_DISABLED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_REMOTE_CAMERA_DISABLED, "callId|userId|disabled",
                            callId, userId, disabled);
                    mRongCallListener.onRemoteCameraDisabled(userId, disabled);
                }
            }
        });
    }

    /**
     * 收到远端的媒体类型变更请求，直接同意
     */
    @Override
    public void onReceivedChangeMediaTypeRequest(String businessTransactionId, String userId,
                                                 RCCallPlusMediaType mediaType) {
        // Every media type change request is accepted, whatever the requesting user or the type
        // asked for.
        RCCallPlusClient.getInstance().replyChangeMediaType(businessTransactionId, true);
    }

    /**
     * 媒体类型变更结果，服务端允许后更新本地与远端视图
     * @param businessTransactionId 业务事务 ID
     * @param userId 用户 ID
     * @param mediaType 通话媒体类型
     * @param result 媒体类型请求返回结果
     */
    @Override
    public void onReceivedChangeMediaTypeResult(String businessTransactionId, String userId,
                                                final RCCallPlusMediaType mediaType,
                                                RCCallPlusMediaTypeChangeResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any result other than SERVER_ALLOW_MEDIA_TYPE is dropped silently: no view
                // change and no callback.
                if (result != RCCallPlusMediaTypeChangeResult.SERVER_ALLOW_MEDIA_TYPE) {
                    return;
                }

                RCCallPlusSession primaryCallSession = RCCallPlusClient.getInstance().getCurrentCallSession();
                if (primaryCallSession == null) {
                    ReportUtil.libError(ReportUtil.TAG.ON_MEDIA_TYPE_CHANGED, "userId|desc",
                            userId, "CurrentCallSession is empty");
                    return;
                }
                String remoteUserId = "";
                // With remote users [B, C] the loop leaves C. With no remote users the initial
                // value is what reaches the manager.
                for (RCCallPlusUser remoteUser : primaryCallSession.getRemoteUserList()) {
                    // 取最后一个远端用户
                    remoteUserId = remoteUser.getUserId();
                }
                RCCallPlusRemoteVideoView videoView = null;
                // A switch to video returns the remote view and also sets up the local view. A
                // switch to audio removes the remote view and leaves videoView null in the
                // callback.
                if (mediaType == RCCallPlusMediaType.VIDEO) {
                    // 切换为视频：设置远端与本地视图
                    videoView = CPVideoViewManager.getInstance().changeToVideoSetRemoteVideoView(remoteUserId);
                    CPVideoViewManager.getInstance().setLocalVideoView();
                } else {
                    // 切换为音频：移除远端视图
                    CPVideoViewManager.getInstance().changeToAudioRemoveRemoteVideoView(remoteUserId);
                }

                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_MEDIA_TYPE_CHANGED, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_MEDIA_TYPE_CHANGED, "userId|mediaType|videoView|remoteUserId",
                            userId, mediaType.name(), videoView == null ? "null" : videoView.hashCode(), remoteUserId);
                    mRongCallListener.onMediaTypeChanged(
                            userId,
                            DataMapping.convertToCallMediaType(mediaType),
                            videoView);
                }
            }
        });
    }


    @Override
    public void onCallTypeChanged(String callId, RCCallPlusType callType) {
        // 无需实现
    }

    /**
     * Only marks the local user's first frame in the manager, keyed by the current user id; width
     * and height are not used.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        // 标记本地用户的首帧已渲染
        CPVideoViewManager.getInstance().setFirstVideoFrame(RongCoreClient.getInstance().getCurrentUserId());
    }

    @Override
    public void onFirstRemoteAudioFrame(final String userId) {
        // Forwarded on the main thread with no call-id filter, because the event carries no call
        // id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_FIRST_REMOTE_AUDIO_FRAME, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_FIRST_REMOTE_AUDIO_FRAME, "userId",
                            userId);
                    mRongCallListener.onFirstRemoteAudioFrame(userId);
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoFrame(final String userId, final int width, final int height) {
        // Forwarded unfiltered on the main thread, like the audio first frame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_FIRST_REMOTE_VIDEO_FRAME, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_FIRST_REMOTE_VIDEO_FRAME, "userId|width|height",
                            userId, width, height);
                    // Width and height are passed in the order the listener's parameters take
                    // them, width first.
                    mRongCallListener.onFirstRemoteVideoFrame(userId, width, height);
                }
            }
        });
    }

    @Override
    public void onUserAudioLevelChanged(final HashMap<String, Integer> hashMap) {
        // 切换到主线程处理
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUserAudioLevelChangedUIThread(hashMap);
            }
        });
    }

    private void onUserAudioLevelChangedUIThread(HashMap<String, Integer> hashMap) {
        if (mRongCallListener == null) {return;}
        // Example: {me: 5, B: 3} sends "5" to onAudioLevelSend and {B: "3"} to
        // onAudioLevelReceive. If the map has no entry for the current user, String.valueOf of the
        // null Integer sends the text "null".
        String currentUserId = RongCoreClient.getInstance().getCurrentUserId();
        Integer self = hashMap.get(currentUserId);
        if (mRongCallListener != null) {
            mRongCallListener.onAudioLevelSend(String.valueOf(self));
        }

        // 组装一个 远端用户ID与音量等级 对应的Map
        HashMap<String, String> requestMap = new HashMap<>();
        // Every entry except the current user's is copied, with the level turned into a string.
        for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), currentUserId)) {
                continue;
            }
            requestMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (mRongCallListener != null) {
            mRongCallListener.onAudioLevelReceive(
                    requestMap
            );
        }
    }

    @Override
    public void onCallStartTimeFromServer(long timeStamp) {
    }

    @Override
    public void onCallFirstFrameTimeFromServer(long firstFrameTime) {

    }

    /**
     * Returns true, meaning drop the event, for an empty callId, for no current engine session, or
     * for an id that differs from the current one; each case is logged. Example: current "c1" and
     * event "c2" return true. Only an exact match returns false.
     */
    private boolean notCurrentCall(String callId, String methodName) {
        if (TextUtils.isEmpty(callId)) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "methodName|desc",
                    methodName, "notCurrentCall().callId is empty");
            return true;
        }
        RCCallPlusSession currentCall = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (currentCall == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "methodName|desc",
                    methodName, "notCurrentCall().currentCall is empty");
            return true;
        }
        if (!TextUtils.equals(currentCall.getCallId(), callId)) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|targetCallId|methodName|desc",
                    callId, currentCall.getCallId(), methodName, "notCurrentCall");
            return true;
        }
        return false;
    }

    /**
     * Always reports ENGINE_NOT_FOUND; no other error code passes through here.
     */
    public void onError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {
                    ReportUtil.libStatus(ReportUtil.TAG.ON_ERROR, "desc",
                            IRONGCALLLISTENER_IS_EMPTY);
                } else {
                    mRongCallListener.onError(RongCallCommon.CallErrorCode.ENGINE_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Builds an ended session for the blocked call. The current user is both invitor fields, each
     * target id becomes a PERSONAL user in ENDED state, and secret chat is off. mCurrentCallId is
     * set first so the id check in onCallEndedInternal passes, which then records clientCallId as
     * the ended call and notifies with REJECTED_BY_BLACKLIST.
     */
    public void blacklisted(String clientCallId,  List<String> userIds, RCCallPlusType callType, RCCallPlusMediaType mediaType, String extraJSON, String syncData) {
        // 被拉黑时构造一个已结束的通话，按黑名单原因走通话结束流程
        String currentUserId = RongCoreClient.getInstance().getCurrentUserId();
        InviteUserInfoImpl inviteUserInfo = new InviteUserInfoImpl(currentUserId, currentUserId);
        int rcCallType = callType.getValue();
        int rcMediaType = mediaType.getValue();
        RCSecretChat secretChat = new RCSecretChat(false, "");
        List<RCCallUser> users = new ArrayList<RCCallUser>();
        for (String id : userIds) {
            RCTargetInfo targetInfo = new RCTargetInfo(id, RCTargetType.PERSONAL);
            RCCallUser user = new RCCallUserImpl(id, RCCallUserSessionStatus.ENDED,  RCCallReason.ENDED, targetInfo);
            users.add(user);
        }
        final boolean isFromPush = false;
        final CallSessionImpl session = new CallSessionImpl(clientCallId, inviteUserInfo,  rcCallType, rcMediaType, secretChat, extraJSON, users, currentUserId, isFromPush, 0,
                0L, 0L, 0L, 0L, 0L, false, syncData);
        mCurrentCallId = clientCallId;
        // Looks up the CallPlus reason by the numeric value of the Rong blacklist reason, so the
        // two enums must share that value for the end path to recognise it.
        RCCallPlusReason reason = RCCallPlusReason.valueOf(RongCallCommon.CallDisconnectedReason.REJECTED_BY_BLACKLIST.getValue());
        RCCallPlusSession plusSession = new CallPlusCallSessionImpl(session);
        onCallEndedInternal(plusSession, reason);
    }

    /**
     * Sends one onNetworkReceiveLost per map entry, keyed by user id. The loss rate is narrowed to
     * int by the cast.
     */
    public void onReceivePacketLoss(final HashMap<String, RCCallPlusPacketLossStats> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {return;}
                Iterator<Map.Entry<String, RCCallPlusPacketLossStats>> iterator =
                        data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RCCallPlusPacketLossStats> entry = iterator.next();
                    mRongCallListener.onNetworkReceiveLost(entry.getKey(), (int) (entry.getValue().packetLostRate));
                }
            }
        });
    }

    /**
     * lossRate is narrowed from long to int; delay is passed unchanged. Nothing is sent without a
     * listener.
     */
    public void onSendPacketLoss(final long lossRate, int delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRongCallListener == null) {return;}
                mRongCallListener.onNetworkSendLost((int)lossRate, delay);
            }
        });
    }

    /**
     * Latest ended call id. onCallEndedInternal sets it, and onCallOutgoing and onReceivedCall
     * clear it.
     */
    public String getAlreadyHangupCallIdAtomic() {
        return mAlreadyHangupCallIdAtomic.get();
    }

    /**
     * Lets other code mark a call as ended directly, for example after its own hangup.
     */
    public void setAlreadyHangupCallIdAtomic(String callId) {
        mAlreadyHangupCallIdAtomic.set(callId);
    }

    /**
     * Returns true only when a running process whose name equals the package name exactly has
     * IMPORTANCE_FOREGROUND. A null context or a null process list gives false.
     */
    private boolean isAppOnForeground(Context context, String callId) {
        if (context == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc", callId,
                    "isAppOnForeground().context is empty");
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc",
                    callId, "isAppOnForeground().RunningAppProcessInfo is empty");
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(packageName, appProcess.processName)
                    && ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                return true;
            }
        }
        return false;
    }

    private void sendHangupBroadcast(Context context, RongCallSession callProfile) {
        // Below API 29 (Q), or without a session, the broadcast is skipped and only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || callProfile == null) {
            ReportUtil.libError(ReportUtil.TAG.ON_CALL_DISCONNECTED, "SDK_INT|desc",
                    Build.VERSION.SDK_INT, "sendHangupBroadcast. SDK_INT <29 . callProfile is empty");
        } else {
            // 应用不在前台时，发送挂断广播
            PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
            // The conversation type is carried across the two enums by its numeric value.
            pushNotificationMessage.setConversationType(RongPushClient.ConversationType.setValue(
                    callProfile.getConversationType().getValue()));
            pushNotificationMessage.setTargetId(callProfile.getTargetId());
            pushNotificationMessage.setSenderId(callProfile.getCallerUserId());
            pushNotificationMessage.setObjectName("RC:VCHangup");
            Intent intent = new Intent();
            // setPackage limits delivery to receivers inside this app, so the action and extras
            // stay within its package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", pushNotificationMessage);
            // Receivers get the push message under "message" and the converted session under
            // "callsession".
            intent.putExtra("callsession", callProfile);
            intent.setAction("action.push.CallInviteMessage");
            context.sendBroadcast(intent);
            ReportUtil.libStatus(ReportUtil.TAG.ON_CALL_DISCONNECTED, "callId|desc",
                    callProfile.getCallId(), "sendHangupBroadcast");
        }
    }
}
