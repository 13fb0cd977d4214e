/*
 * Singleton relay between the CallPlus client and one call-client listener. init makes it the
 * CallPlus event listener; each event is then forwarded to the listener held in an
 * AtomicReference, or logged as an internal error and dropped when none is set. onReceivedCall
 * alone waits up to 300 ms for a listener, and setCallPlusEventListener ends that wait through a
 * shared latch. init also turns subscription results into remote mic/camera-off events and passes
 * busy call ids from the pull listener to a busy-line hangup. Offline call summary messages become
 * missed-call callbacks posted to the main thread.
 */
package io.rong.calllib.wrapper.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import cn.rongcloud.calllib.api.RCCallSessionStatus;
import cn.rongcloud.calllib.utils.lifecy.ICallPullKvMsgEvery30sCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallSubCompletedListener;
import cn.rongcloud.callplus.api.RCCallPlusCallRecord;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusMediaTypeChangeResult;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusSummaryMessageContent;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import cn.rongcloud.callplus.api.callback.IRCCallPlusEventListener;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.ReportUtil;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallMissedListener;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.Utils;
import io.rong.calllib.wrapper.DataMapping;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class CallPlusEventProxy implements IRCCallPlusEventListener {

    /**
     * Holds the single instance, which is created when this class is first loaded by getInstance;
     * class loading makes that construction happen once.
     */
    public static class Holder {
        static CallPlusEventProxy plusEventProxy = new CallPlusEventProxy();
    }

    private CallPlusEventProxy() {
    }

    public static CallPlusEventProxy getInstance() {
        return Holder.plusEventProxy;
    }

    /**
     * Target of every forwarded event. It is null until setCallPlusEventListener runs, and the
     * AtomicReference lets it be set and read from different threads.
     */
    private final AtomicReference<IRCCallPlusEventListener> mCallClientImplEventListener = new AtomicReference<>(null);
    /**
     * Written only inside a main-thread post. A read on another thread right after
     * setMissedCallListener can therefore still see the previous listener.
     */
    private final AtomicReference<RongCallMissedListener> mMissedListener = new AtomicReference<>(null);
    /**
     * Bound to the main looper, so every runOnUiThread runnable runs on the main thread in posting
     * order.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while onReceivedCall is waiting for a listener; setCallPlusEventListener
     * counts it down to end that wait.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * init representing to set listener
     */
    public void init() {
        // After this, CallPlus events reach this proxy instead of the call client directly.
        RCCallPlusClient.getInstance().setCallPlusEventListener(this);

        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setSubCompletedListener(new ICallSubCompletedListener() {

            @Override
            public void onSubCompleted(int code, final List<RCRTCInputStream> inputStreams, String sourceMethod) {
                onSubCompletedInternal(code, inputStreams, sourceMethod);
            }
        });

        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setPullKvMsgEvery30sCompletedListener(new ICallPullKvMsgEvery30sCompletedListener() {
            @Override
            public void onData(String currentCallId, RCCallSessionStatus status, String currentCallStateMachine, final String busyCallId) {
                // Only busyCallId is used; the current call id, status and state machine are
                // ignored.
                Utils.busyLineHangup(busyCallId, "ICallPullKvMsgEvery30sCompletedListener#onData");
            }
        });
    }

    /**
     * reset representing to reset listener
     */
    public void reset() {
        // Restores this proxy as the CallPlus event listener. Unlike init, it does not re-attach
        // the subscription and pull listeners.
        RCCallPlusClient.getInstance().setCallPlusEventListener(this);
    }

    public void setCallPlusEventListener(IRCCallPlusEventListener listener) {
        // Passing null clears the target, and later events are then logged and dropped.
        mCallClientImplEventListener.set(listener);
        ReportUtil.libStatus(ReportUtil.TAG.CALL_PLUS_EVENT_PROXY, "desc|listener", "setCallPlusEventListener", listener);
        // Wakes a pending onReceivedCall: the latch starts at 1, so a single set releases it.
        CountDownLatch countDownLatch = mCountDownLatch;
        // Reads the field once into a local, so a concurrent onReceivedCall that nulls the field
        // cannot cause a null dereference here.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public void setMissedCallListener(final RongCallMissedListener listener) {
        ReportUtil.appOperate(ReportUtil.TAG.SET_MISSED_CALL_LISTENER, "listener", listener);
        // The write is posted to the main thread, so it also applies in order with missed-call
        // runnables already queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMissedListener.set(listener);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    @Override
    public void onReceivedCall(RCCallPlusSession callSession, String extra) {
        // Briefly wait for the listener to be registered before dispatching
        if (mCallClientImplEventListener.get() == null) {
            // A new latch is created for each incoming call that finds no listener.
            mCountDownLatch = new CountDownLatch(1);
            try {
                // Returns when setCallPlusEventListener counts down or after 300 ms, whichever
                // comes first. The boolean result is ignored; the listener check below decides.
                mCountDownLatch.await(300, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // If the wait is interrupted, it ends early and the same listener check still
                // runs.
                mCountDownLatch.countDown();
            }
            // Cleared so that later setCallPlusEventListener calls do not count down a finished
            // latch.
            mCountDownLatch = null;
        }
        // If there is still no listener after the wait, the incoming call is logged and dropped.
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onReceivedCall(callSession, extra);
    }

    @Override
    public void onCallConnected(RCCallPlusSession callSession) {
        // This event and all those below use the plain guard with no waiting; a missing listener
        // means the event is lost.
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onCallConnected(callSession);
    }

    @Override
    public void onRemoteUserInvited(String callId, ArrayList<String> inviteeUserList, String inviterUserId) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onRemoteUserInvited(callId, inviteeUserList, inviterUserId);
    }

    @Override
    public void onRemoteUserStateChanged(String callId, String userId, RCCallPlusUserSessionStatus rcCallPlusUserSessionStatus, RCCallPlusReason rcCallPlusReason) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onRemoteUserStateChanged(callId, userId, rcCallPlusUserSessionStatus, rcCallPlusReason);
    }

    @Override
    public void onCallEnded(RCCallPlusSession callSession, RCCallPlusReason endCallReason) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onCallEnded(callSession, endCallReason);
    }

    @Override
    public void onReceivedCallRecord(RCCallPlusCallRecord callRecord) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onReceivedCallRecord(callRecord);
    }

    @Override
    public void onRemoteMicrophoneStateChanged(String callId, String userId, boolean isDisable) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onRemoteMicrophoneStateChanged(callId, userId, isDisable);
    }

    @Override
    public void onRemoteCameraStateChanged(String callId, String userId, boolean isDisable) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onRemoteCameraStateChanged(callId, userId, isDisable);
    }

    @Override
    public void onReceivedChangeMediaTypeRequest(String transactionId, String userId, RCCallPlusMediaType mediaType) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onReceivedChangeMediaTypeRequest(transactionId, userId, mediaType);
    }

    @Override
    public void onReceivedChangeMediaTypeResult(String transactionId, String userId, RCCallPlusMediaType mediaType, RCCallPlusMediaTypeChangeResult result) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onReceivedChangeMediaTypeResult(transactionId, userId, mediaType, result);
    }

    @Override
    public void onCallTypeChanged(String callId, RCCallPlusType callPlusType) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onCallTypeChanged(callId, callPlusType);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onFirstLocalVideoFrame(width, height);
    }

    @Override
    public void onFirstRemoteAudioFrame(String userId) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onFirstRemoteAudioFrame(userId);
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int width, int height) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onFirstRemoteVideoFrame(userId, width, height);
    }

    @Override
    public void onUserAudioLevelChanged(HashMap<String, Integer> map) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onUserAudioLevelChanged(map);
    }

    @Override
    public void onCallStartTimeFromServer(long startTime) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onCallStartTimeFromServer(startTime);
    }

    @Override
    public void onCallFirstFrameTimeFromServer(long firstFrameTime) {
        if (checkListenerUnavailable()) return;
        mCallClientImplEventListener.get().onCallFirstFrameTimeFromServer(firstFrameTime);
    }

    /**
     * Returns true after logging an internal error when there is no target listener, so callers
     * can return early.
     */
    private boolean checkListenerUnavailable() {
        if (mCallClientImplEventListener.get() == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "CallPlusEventProxy.mCallClientImplEventListener is emtpy");
            return true;
        }
        return false;
    }

    /**
     * Entry point for call summary messages; all filtering happens in missedListener.
     */
    public void onReceivedCallPlusSummaryMessage(Message baseMessage) {
        missedListener(baseMessage);
    }

    private void missedListener(Message baseMessage) {
        try {
            // Only offline summary messages produce a missed-call callback; live ones return
            // silently.
            if (!baseMessage.isOffline()) {
                return;
            }
            if (!(baseMessage.getContent() instanceof RCCallPlusSummaryMessageContent)) {
                return;
            }
            final RCCallPlusSummaryMessageContent summaryMessageContent = (RCCallPlusSummaryMessageContent) baseMessage.getContent();
            final String callId = summaryMessageContent.getCallId();
            // Checked before building the session, so nothing is built when no one is listening.
            if (mMissedListener.get() == null) {
                ReportUtil.libError(ReportUtil.TAG.SET_MISSED_CALL_LISTENER,
                        "callId|desc",
                        callId,
                        "CallPlusEventProxy.mMissedListener is emtpy");
                return;
            }
            // The pair's first value tells whether the local user hung up, and its second value is
            // the end reason. DataMapping combines them into the call-lib disconnect reason.
            Pair<Boolean, RCCallPlusReason> callPlusReasonPair = summaryMessageContent.getCallPlusEndCallReason();
            // Unboxing a null first value would throw NullPointerException, which the catch below
            // logs.
            final boolean isSelfHangup = callPlusReasonPair.first;
            final RCCallPlusReason callPlusReason = callPlusReasonPair.second;
            final RongCallCommon.CallDisconnectedReason reason = DataMapping.convertToCallDisconnectedReason(callPlusReason, isSelfHangup);
            // The session is built only from the summary content. Times are set to 0, the engine
            // is RTC, the conversation type is PRIVATE, and the session id equals the call id.
            final RongCallSession callSession = new RongCallSession();
            callSession.setCallId(callId);
            callSession.setInviterUserId(summaryMessageContent.getCallerUserId());
            callSession.setTargetId(summaryMessageContent.getTargetId());
            callSession.setEngineType(RongCallCommon.CallEngineType.ENGINE_TYPE_RTC);
            callSession.setSessionId(callId);
            callSession.setCallerUserId(summaryMessageContent.getCallerUserId());
            callSession.setEndTime(0);
            callSession.setActiveTime(0);
            callSession.setStartTime(0);
            RongCallCommon.CallMediaType mediaType = DataMapping.convertToCallMediaType(summaryMessageContent.getMediaType());
            callSession.setMediaType(mediaType);
            callSession.setConversationType(Conversation.ConversationType.PRIVATE);
            callSession.setSelfUserId(RongCoreClient.getInstance().getCurrentUserId());
            callSession.setUserType(RongCallCommon.CallUserType.NORMAL);
            // Two participants are added in order: the target user first, then the local user.
            // Both are IDLE, with mic and camera disabled, no video view, and the call's media
            // type.
            List<CallUserProfile> participantsProfileList = new ArrayList<>();
            CallUserProfile callUserProfile = new CallUserProfile();
            callUserProfile.setUserId(summaryMessageContent.getTargetId());
            callUserProfile.setUserType(RongCallCommon.CallUserType.NORMAL);
            callUserProfile.setCallStatus(RongCallCommon.CallStatus.IDLE);
            callUserProfile.setMicDisabled(true);
            callUserProfile.setCameraDisabled(true);
            callUserProfile.setVideoView(null);
            callUserProfile.setMediaType(mediaType);
            participantsProfileList.add(callUserProfile);
            CallUserProfile localUserProfile = new CallUserProfile();
            localUserProfile.setUserId(RongCoreClient.getInstance().getCurrentUserId());
            localUserProfile.setUserType(RongCallCommon.CallUserType.NORMAL);
            localUserProfile.setCallStatus(RongCallCommon.CallStatus.IDLE);
            localUserProfile.setMicDisabled(true);
            localUserProfile.setCameraDisabled(true);
            localUserProfile.setVideoView(null);
            localUserProfile.setMediaType(mediaType);
            participantsProfileList.add(localUserProfile);
            callSession.setParticipantUserList(participantsProfileList);
            // callPlusReason.name() throws if the reason is null; the catch below would then log
            // the error, and the listener would not be called.
            ReportUtil.libStatus(ReportUtil.TAG.ON_RONG_CALL_MISSED,
                    "callId|callPlusReason|isSelfHangup|desc",
                    callId,
                    callPlusReason.name(),
                    isSelfHangup,
                    "CallPlusEventProxy#missedListener");
            if (mMissedListener.get() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the listener can be replaced
                        // or cleared between posting and running. The "2" suffix in the log marks
                        // this branch.
                        if (mMissedListener.get() != null) {
                            mMissedListener.get().onRongCallMissed(callSession, reason);
                        } else {
                            ReportUtil.libError(ReportUtil.TAG.SET_MISSED_CALL_LISTENER,
                                    "callId|desc",
                                    callId,
                                    "CallPlusEventProxy.mMissedListener is emtpy 2");
                        }
                    }
                });
            } else {
                ReportUtil.libError(ReportUtil.TAG.SET_MISSED_CALL_LISTENER,
                        "callId|desc",
                        callId,
                        "CallPlusEventProxy.mMissedListener is emtpy runOnUiThread");
            }
        } catch (Exception e) {
            // Any exception from the message content or the mapping is logged and not rethrown, so
            // the caller delivering the message is unaffected.
            ReportUtil.libError(ReportUtil.TAG.ON_RONG_CALL_MISSED,
                    "desc",
                    "CallPlusEventProxy.missedListener().exception: " + e.getMessage());
        }
    }

    /**
     * Reports only disabled remote streams from a successful subscription (code 0). A non-zero
     * code, a null list or no current call session ends the method with no events.
     */
    private void onSubCompletedInternal(int code, final List<RCRTCInputStream> inputStreams, String sourceMethod) {
        if (code != 0) {
            return;
        }
        if (inputStreams == null) {
            return;
        }
        RCCallPlusSession callPlusSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null) {
            return;
        }
        // Every stream in the list is attributed to the current call's id, not to an id carried by
        // the stream.
        String callId = callPlusSession.getCallId();
        for (RCRTCInputStream rtcInputStream : inputStreams) {
            // For example, a VIDEO stream of user u in state DISABLED produces
            // onRemoteCameraStateChanged(callId, u, true), which goes through the same listener
            // guard as server events. Enabled streams produce no event.
            if (rtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                    && rtcInputStream.getResourceState() == RCRTCResourceState.DISABLED) {
                onRemoteCameraStateChanged(callId, rtcInputStream.getUserId(), true);
            } else if (rtcInputStream.getMediaType() == RCRTCMediaType.AUDIO
                    && rtcInputStream.getResourceState() == RCRTCResourceState.DISABLED) {
                onRemoteMicrophoneStateChanged(callId, rtcInputStream.getUserId(), true);
            }
        }
    }
}
