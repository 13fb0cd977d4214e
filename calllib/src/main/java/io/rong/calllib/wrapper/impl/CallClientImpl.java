/*
 * Adapts the RongCallClient API onto the CallPlus client singleton: each public method checks its
 * input, forwards to RCCallPlusClient or its CallPlusClientImpl form, and converts types through
 * DataMapping and Utils. App callbacks are always posted to the main thread through runOnUiThread.
 * Shared state lives in GlobalCacheStateManager (the incoming-preview and answering flags) and in
 * this object's fields. These hold the local audio, video and speaker preferences used when
 * accepting, plus the RTC, video and audio config builders and camera orientation. The builders
 * and orientation are cached when they cannot be applied yet and replayed by initCallPlus.
 * startCallInternal always initializes, while accepting and incoming preview initialize only when
 * not already done, and resetAVStatus clears the flag so the next accept or preview initializes
 * again.
 */
package io.rong.calllib.wrapper.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.calllib.api.CallErrorCode;
import cn.rongcloud.calllib.api.callback.IRCCallResultCallback;
import cn.rongcloud.calllib.api.callback.IRCCallResultDataCallback;
import cn.rongcloud.callplus.api.RCCallPlusAudioFrame;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusCode;
import cn.rongcloud.callplus.api.RCCallPlusConfig;
import cn.rongcloud.callplus.api.RCCallPlusLocalVideoView;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusOption;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusResultCode;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import cn.rongcloud.callplus.api.callback.IRCCallPlusAudioFrameListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusResultListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusVideoFrameListener;
import cn.rongcloud.callplus.impl.CallPlusCallSessionImpl;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.callplus.impl.CallPlusStartListener;
import cn.rongcloud.callplus.utils.CallPlusUtils;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

import io.rong.calllib.CallVideoFrame;
import io.rong.calllib.CameraSwitchCallBack;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.IVideoFrameListener;
import io.rong.calllib.ReportUtil;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.StartCameraCallback;
import io.rong.calllib.StartIncomingPreviewCallback;
import io.rong.calllib.Utils;
import io.rong.calllib.wrapper.CPEventListenerWrapper;
import io.rong.calllib.wrapper.CPVideoViewManager;
import io.rong.calllib.wrapper.DataMapping;
import io.rong.calllib.wrapper.GlobalCacheStateManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.List;

public final class CallClientImpl extends RongCallClient {
    /**
     * Display and frame orientation cached by setCameraFrameOrientation when no camera stream
     * exists yet. initCallPlus pushes both to the stream on every successful init, so the defaults
     * 0 and -1 are applied even if the app never set them.
     */
    private int mCameraDisplayOrientation = 0;
    private int mFrameOrientation = -1;
    /**
     * Local media preferences written by the setEnable* methods and restored to true by
     * resetAVStatus. callDefaultConfig applies the video and audio flags on accept and only logs
     * the speaker flag. mLocalVideoEnabled also decides whether startCallInternal opens the
     * camera.
     */
    private boolean mLocalAudioEnabled = true;
    private boolean mSpeakerphoneEnabled = true;
    private boolean mLocalVideoEnabled = true;
    /**
     * True only after initCallPlus got SUCCESS. It lets acceptCallInternal and
     * startIncomingPreview skip a second init, and resetAVStatus clears it.
     */
    private boolean isInit = false;

    /**
     * Bound to the main looper, so every runnable posted through runOnUiThread runs on the UI
     * thread whichever thread the SDK callback came from.
     */
    private final Handler mUIHandler;

    /**
     * The RTC builder is always stored and converted again on each initCallPlus. The video and
     * audio builders are stored only when applying them directly did not return SUCCESS; they then
     * stay set and are replayed after every later successful init.
     */
    private RCRTCConfig.Builder mRCRTCConfigBuilder = null;
    private RCRTCVideoStreamConfig.Builder mVideoStreamConfigBuilder = null;
    private RCRTCAudioStreamConfig.Builder mAudioStreamConfigBuilder = null;

    /**
     * The app's video listener and one CallVideoFrame reused for every captured frame. The same
     * object is refilled on each frame rather than allocated again.
     */
    private IVideoFrameListener mVideoFrameListener;
    private CallVideoFrame mCallVideoFrame;

    /**
     * The app's audio listener and one RCRTCAudioFrame that is created on the first audio callback
     * and then updated in place.
     */
    private IRCRTCAudioDataListener mAudioDataListener;
    private RCRTCAudioFrame mRCRTCAudioFrame;

    /**
     * Registers the event wrapper singleton with CallPlusEventProxy at construction, so CallPlus
     * events reach CPEventListenerWrapper before any call starts.
     */
    public CallClientImpl() {
        mUIHandler = new Handler(Looper.getMainLooper());
        CallPlusEventProxy.getInstance().setCallPlusEventListener(CPEventListenerWrapper.getInstance());
    }

    /**
     * Always posts, even when already on the main thread, so callbacks sent through here arrive
     * asynchronously after the calling method returns. A failure to post is reported through
     * ReportUtil instead of being thrown to the caller.
     */
    private void runOnUiThread(Runnable runnable){
        try {
            mUIHandler.post(runnable);
        } catch (Exception e) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "CallClientImpl#runOnUiThread(Runnable runnable)." + "Exception: " + e.getMessage());
        }
    }

    @Override
    public Context getContext() {
        return CPEventListenerWrapper.getInstance().getContext();
    }

    @Override
    public void setVoIPCallListener(IRongCallListener listener) {
        // Passing null detaches both the app listener and the status-report listener. Otherwise
        // the wrapper is registered as the status-report listener so that it can relay those
        // reports to the given listener.
        if (listener == null) {
            CPEventListenerWrapper.getInstance().setVoIPCallListener(null);
            RCCallPlusClient.getInstance().setCallPlusStatusReportListener(null);
            return;
        }

        CPEventListenerWrapper.getInstance().setVoIPCallListener(listener);
        RCCallPlusClient.getInstance().setCallPlusStatusReportListener(CPEventListenerWrapper.getInstance());
    }

    @Override
    public String startCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds, List<String> observerUserIds, RongCallCommon.CallMediaType mediaType, String extra) {
        // With isHaveParam false, the cameraId and mirror arguments are never read and the camera
        // is started through the plain overload. The callback is null, so camera results are
        // dropped. targetId and conversationType are folded into the extra JSON by
        // Utils.createExtra, and observerUserIds is not passed on.
        return startCallInternal(false, -99, false, conversationType, userIds, mediaType, Utils.createExtra(targetId, conversationType, extra),null);
    }

    /**
     * Only a null code or RTC_SERVICE_UNAVAILABLE is treated as a global failure and sent to the
     * wrapper's onError. Every other start failure is ignored here.
     */
    private void checkGlobalError(RCCallPlusCode errorCode) {
        if (errorCode == null || errorCode == RCCallPlusCode.RTC_SERVICE_UNAVAILABLE) {
            CPEventListenerWrapper.getInstance().onError();
        }
    }

    @Override
    public String startCrossCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds, List<String> observerUserIds, RongCallCommon.CallMediaType mediaType, String extra) {
        return "";
    }

    @Override
    public String startCall(int cameraId, boolean mirror, Conversation.ConversationType conversationType, String targetId, List<String> userIds, List<String> observerUserIds, RongCallCommon.CallMediaType mediaType, String extra, StartCameraCallback callback) {
        // Same flow as the plain startCall, but with isHaveParam true the camera is opened with
        // the given cameraId and mirror, and its result goes to callback on the UI thread.
        return startCallInternal(true, cameraId, mirror,  conversationType, userIds, mediaType, Utils.createExtra(targetId, conversationType, extra), callback);
    }

    @Override
    public void acceptCall(String callId) {
        // Logs the preview and answering flags, then runs the shared checks. No camera is started
        // directly here; callDefaultConfig inside acceptCallInternal starts or stops it from
        // mLocalVideoEnabled.
        ReportUtil.appStatus(ReportUtil.TAG.ACCEPT_CALL, "callId|isIncomingPreview|answering", callId, GlobalCacheStateManager.getInstance().getIsIncomingPreview(), GlobalCacheStateManager.getInstance().getAnswering());
        if (!acceptPreCheck(callId)) return;
        acceptCallInternal(callId);
    }

    /**
     * Returns true only when a current session exists and Utils.checkPermissionStatus returns
     * false for its media type. A true result from that helper means permissions for the call are
     * still missing, so the accept is dropped and only logged.
     */
    private boolean acceptPreCheck(String callId){
        final RCCallPlusSession callPlusSession =  RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null){
            ReportUtil.libError(ReportUtil.TAG.ACCEPT_CALL, "callId|desc", callId,"RCCallPlusSession is Null");
            return false;
        }

        boolean needCheckPermissions = Utils.checkPermissionStatus(callPlusSession.getMediaType());
        if (needCheckPermissions){
            ReportUtil.libError(ReportUtil.TAG.ACCEPT_CALL, "callId|desc", callId, "Permission Denied");
            return false;
        }

        return true;
    }

    /**
     * Applies the remembered preferences before accepting, so a setEnableLocalVideo(false) or
     * setEnableLocalAudio(false) made while ringing still holds once the call connects.
     */
    private void callDefaultConfig(){
        ReportUtil.libStatus(ReportUtil.TAG.CALL_DEFAULT_CONFIG, "localVideoEnabled|localAudioEnabled|speakerphoneEnabled", mLocalVideoEnabled, mLocalAudioEnabled, mSpeakerphoneEnabled);
        if (mLocalVideoEnabled) {
            RCCallPlusClient.getInstance().startCamera();
        } else {
            RCCallPlusClient.getInstance().stopCamera();
        }
        RCCallPlusClient.getInstance().enableMicrophone(mLocalAudioEnabled);
    }

    @Override
    public void acceptCall(String callId, int cameraId, boolean mirror, StartCameraCallback callback) {
        // Unlike the plain acceptCall, this one also opens the chosen camera after the accept has
        // been sent. Its success or failure is posted to the UI thread, and a null callback is
        // only logged.
        ReportUtil.appStatus(ReportUtil.TAG.ACCEPT_CALL, "callId|isIncomingPreview|answering", callId, GlobalCacheStateManager.getInstance().getIsIncomingPreview(), GlobalCacheStateManager.getInstance().getAnswering());
        if (!acceptPreCheck(callId)) return;
        acceptCallInternal(callId);

        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).startCamera(cameraId, mirror, new IRCCallResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            ReportUtil.appRes(ReportUtil.TAG.ACCEPT_CALL, "callId|desc", callId, "StartCameraCallback is empty");
                            return;
                        }

                        callback.onDone(data);
                    }
                });
            }

            @Override
            public void onFailed(CallErrorCode callErrorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            ReportUtil.appError(ReportUtil.TAG.ACCEPT_CALL, "callId|code|desc", callId, callErrorCode.getValue(), "StartCameraCallback is empty");
                            return;
                        }

                        callback.onError(callErrorCode.getValue());
                    }
                });
            }
        });
    }

    /**
     * The steps run in a fixed order: init when needed, apply preferences, bind the local view,
     * then flip the flags from preview to answering before accept. The answering flag is cleared
     * on both success and failure, so it is true only while an accept is in flight.
     */
    private void acceptCallInternal(final String callId) {
        // Init is skipped when a preview already ran it or another accept is in flight. For
        // example, after startIncomingPreview succeeded, isIncomingPreview is true and the
        // existing init and camera are reused.
        if (!GlobalCacheStateManager.getInstance().getIsIncomingPreview() && !GlobalCacheStateManager.getInstance().getAnswering() && !isInit){
            initCallPlus("acceptCallInternal",callId);
        }
        callDefaultConfig();
        // As startCall does: bind the local view (the preview's one is kept; none for audio) for onCallConnected.
        CPVideoViewManager.getInstance().setLocalVideoView();
        GlobalCacheStateManager.getInstance().setIsIncomingPreview(false);
        GlobalCacheStateManager.getInstance().setAnswering(true);
        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).accept(callId, new IRCCallResultCallback() {
            @Override
            public void onSuccess() {
                GlobalCacheStateManager.getInstance().setAnswering(false);
            }

            @Override
            public void onFailed(CallErrorCode callErrorCode) {
                GlobalCacheStateManager.getInstance().setAnswering(false);
            }
        });
    }

    @Override
    public void hangUpCall(final String callId) {
        // An empty id is rejected before Utils.callEnded runs, so nothing is ended or changed for
        // that input.
        if (TextUtils.isEmpty(callId)) {
            ReportUtil.appError(ReportUtil.TAG.HANGUP_CALL, "callId|desc", callId, "callId is empty");
            return;
        }
        hangUpCallInternal(callId,true);
    }

    @Override
    public void hangUpCall() {
        // Without an id, hangUpCallInternal takes the id from the current CallPlus session.
        hangUpCallInternal("",false);
    }

    /**
     * Utils.callEnded runs first, even when no current session is found below. The hangup push
     * config pair is split so that its MessagePushConfig goes onto the session mapping and its
     * RCCallPlusPushConfig goes with the hangup request.
     */
    private void hangUpCallInternal(final String callId, boolean isCallIdInput) {
        Utils.callEnded();
        Pair<RCCallPlusPushConfig, MessagePushConfig> pair = Utils.getHangupCallPlusConfig();
        final MessagePushConfig messagePushConfig = pair.second;
        DataMapping.setRongCallSessionMessagePushConfig(messagePushConfig);
        final RCCallPlusPushConfig cpPushConfig = pair.first;
        if (isCallIdInput){
            RCCallPlusClient.getInstance().hangup(callId, cpPushConfig);
        } else {
            RCCallPlusSession callPlusSession =  RCCallPlusClient.getInstance().getCurrentCallSession();
            if (callPlusSession == null || TextUtils.isEmpty(callPlusSession.getCallId())){
                ReportUtil.appError(ReportUtil.TAG.HANGUP_CALL, "desc", "currentCallSession is empty");
                return;
            }
            RCCallPlusClient.getInstance().hangup(callPlusSession.getCallId(), cpPushConfig);
        }
    }

    @Override
    public RongCallSession getCallSession() {
        // Reads the live CallPlus session each time and converts it, so the result reflects the
        // current state rather than a cached copy.
        RCCallPlusSession callPlusSession =  RCCallPlusClient.getInstance().getCurrentCallSession();
        return DataMapping.convertToRongCallSession(callPlusSession, "getCallSession()");
    }

    @Override
    public void addParticipants(String callId, final ArrayList<String> userIds, ArrayList<String> observerUserIds) {
        // The invite goes ahead only when a session exists and callId is non-empty and equal to
        // that session's id. The new users are invited with the session's own extra, and
        // observerUserIds is not used.
        final RCCallPlusSession currentSession = RCCallPlusClient.getInstance().getCurrentCallSession();
        if (currentSession == null) {
            ReportUtil.appError(ReportUtil.TAG.MODIFY_MEMBER, "desc", "RCCallPlusSession is empty");
            return;
        }

        if (TextUtils.isEmpty(callId)) {
            ReportUtil.appError(ReportUtil.TAG.MODIFY_MEMBER, "desc", "callId is empty");
            return;
        }

        final String targetCallId = currentSession.getCallId();
        if (!TextUtils.equals(targetCallId, callId)) {
            ReportUtil.appError(ReportUtil.TAG.MODIFY_MEMBER, "callId|targetCallId|desc", callId, targetCallId,"callId is different");
            return;
        }

        final String extra = ((CallPlusCallSessionImpl)currentSession).getExtra();
        Pair<RCCallPlusPushConfig, MessagePushConfig> pair = Utils.getStartCallPlusConfig();
        final MessagePushConfig messagePushConfig = pair.second;
        DataMapping.setRongCallSessionMessagePushConfig(messagePushConfig);

        // Replaces any earlier result listener on every call. Only a SUCCESS invite result is
        // relayed to the wrapper as invited remote users; failures are dropped.
        RCCallPlusClient.getInstance().setCallPlusResultListener(new IRCCallPlusResultListener() {
            @Override
            public void onInvite(RCCallPlusCode errorCode, final String callId, final List<String> invitedUserIds, List<RCCallPlusUser> busyLineUser) {
                if (errorCode != RCCallPlusCode.SUCCESS) return;
                CPEventListenerWrapper.getInstance().remoteUserInvitedInternal(callId, (ArrayList<String>)invitedUserIds);
            }
        });
        final RCCallPlusPushConfig cpPushConfig = pair.first;

        RCCallPlusClient.getInstance().invite(userIds, cpPushConfig, extra);
    }

    @Override
    public void changeCallMediaType(RongCallCommon.CallMediaType mediaType) {
        RCCallPlusSession callPlusSession =  RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null || mediaType == null) {
            ReportUtil.appError(ReportUtil.TAG.CHANGE_MEDIA_TYPE, "desc", "CallMediaType or getCurrentCallSession() is empty");
            return;
        }

        if (callPlusSession.getCallType() == RCCallPlusType.MULTI) {
            ReportUtil.appError(ReportUtil.TAG.CHANGE_MEDIA_TYPE, "desc", "Group call not support change media type");
            return;
        }

        // For a switch to audio, the local camera is stopped before the change request is sent.
        if (mediaType == RongCallCommon.CallMediaType.AUDIO){
            RCCallPlusClient.getInstance().stopCamera();
        }
        RCCallPlusClient.getInstance().requestChangeMediaType(DataMapping.convertToRCCallPlusMediaType(mediaType));
    }

    @Override
    public void switchCamera() {
        RCCallPlusClient.getInstance().switchCamera();
    }

    @Override
    public void switchCamera(int cameraId, boolean mirror, final CameraSwitchCallBack callBack) {
        ((CallPlusClientImpl) RCCallPlusClient.getInstance()).switchCamera(cameraId, mirror, new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean hasCameraFront) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            ReportUtil.appRes(ReportUtil.TAG.ACCEPT_CALL, "cameraId|desc", cameraId, "CameraSwitchCallBack is empty");
                            return;
                        }

                        callBack.onCameraSwitchDone(hasCameraFront);
                    }
                });
            }

            @Override
            public void onCameraSwitchError(String errDesc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            ReportUtil.appError(ReportUtil.TAG.ACCEPT_CALL, "cameraId|errorDescription|desc", cameraId, errDesc, "CameraSwitchCallBack is empty");
                            return;
                        }

                        callBack.onCameraSwitchError(errDesc);
                    }
                });
            }
        });
    }

    @Override
    public void setEnableLocalVideo(boolean enable) {
        if (enable) {
            RCCallPlusClient.getInstance().startCamera();
        } else {
            RCCallPlusClient.getInstance().stopCamera();
        }
        mLocalVideoEnabled = enable;
    }

    @Override
    public void setEnableLocalAudio(boolean enable) {
        RCCallPlusClient.getInstance().enableMicrophone(enable);
        mLocalAudioEnabled = enable;
    }

    @Override
    public void setEnableSpeakerphone(boolean enable) {
        RCCallPlusClient.getInstance().enableSpeaker(enable);
        mSpeakerphoneEnabled = enable;
    }

    @Override
    public void onPermissionGranted() {
        // Permission results are routed to different receivers: grants go to the event wrapper and
        // denials go to the CallPlus client implementation.
        CPEventListenerWrapper.getInstance().onPermissionGranted();
    }

    @Override
    public void onPermissionDenied() {
        ((CallPlusClientImpl)RCCallPlusClient.getInstance()).onPermissionDenied();
    }

    @Override
    public void registerVideoFrameListener(IVideoFrameListener iVideoFrameListener) {
        if (iVideoFrameListener == null){
            RCCallPlusClient.getInstance().setVideoFrameListener(null);
            mCallVideoFrame = null;
            return;
        }

        mVideoFrameListener = iVideoFrameListener;
        RCCallPlusClient.getInstance().setVideoFrameListener(new IRCCallPlusVideoFrameListener() {
            @Override
            public RCRTCVideoFrame onCaptureFrame(RCRTCVideoFrame rcrtcVideoFrame) {
                try{
                    // Created once and then reused, so a listener that keeps the frame after
                    // returning will see its fields overwritten by the next capture.
                    if (mCallVideoFrame == null){
                        mCallVideoFrame = new CallVideoFrame();
                    }

                    // Texture captures pass only the texture id and other captures pass only the
                    // data buffer. The transform matrix is copied out to the app but never copied
                    // back.
                    if (rcrtcVideoFrame.getCaptureType() == RCRTCVideoFrame.CaptureType.TEXTURE) {
                        mCallVideoFrame.setOesTextureId(rcrtcVideoFrame.getTextureId());
                    } else {
                        mCallVideoFrame.setData(rcrtcVideoFrame.getData());
                    }

                    mCallVideoFrame.setTimestamp(rcrtcVideoFrame.getTimestamp());
                    mCallVideoFrame.setRotation(rcrtcVideoFrame.getRotation());
                    mCallVideoFrame.setHeight(rcrtcVideoFrame.getHeight());
                    mCallVideoFrame.setWidth(rcrtcVideoFrame.getWidth());
                    mCallVideoFrame.setTransformMatrix(rcrtcVideoFrame.getTransformMatrix());

                    CallVideoFrame tmpCallVideoFrame = null;
                    if (mVideoFrameListener != null){
                        tmpCallVideoFrame = mVideoFrameListener.processVideoFrame(mCallVideoFrame);
                    }

                    // A null return from the app leaves the SDK frame as captured. A non-null one
                    // overwrites the texture id or data plus the timestamp, rotation and size.
                    if (tmpCallVideoFrame != null){
                        if (tmpCallVideoFrame.getCurrentCaptureDataType()) { // 是否为纹理
                            rcrtcVideoFrame.setTextureId(tmpCallVideoFrame.getOesTextureId());
                        } else {
                            rcrtcVideoFrame.setData(tmpCallVideoFrame.getData());
                        }

                        rcrtcVideoFrame.setTimestamp(tmpCallVideoFrame.getTimestamp());
                        rcrtcVideoFrame.setRotation(tmpCallVideoFrame.getRotation());
                        rcrtcVideoFrame.setHeight(tmpCallVideoFrame.getHeight());
                        rcrtcVideoFrame.setWidth(tmpCallVideoFrame.getWidth());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

               return rcrtcVideoFrame;
            }
        });
    }

    @Override
    public void registerAudioFrameListener(IRCRTCAudioDataListener rcrtcAudioFrame) {
        if (rcrtcAudioFrame == null){
            RCCallPlusClient.getInstance().setAudioFrameListener(null);
            mAudioDataListener = null;
            mRCRTCAudioFrame = null;
            return;
        }

        mAudioDataListener = rcrtcAudioFrame;
        RCCallPlusClient.getInstance().setAudioFrameListener(new IRCCallPlusAudioFrameListener() {
            @Override
            public byte[] onAudioFrame(RCCallPlusAudioFrame callPlusAudioFrame) {
                try {
                    if (mRCRTCAudioFrame == null){
                        mRCRTCAudioFrame = new RCRTCAudioFrame(callPlusAudioFrame.getBytes(), callPlusAudioFrame.getChannels(), callPlusAudioFrame.getSampleRate(), callPlusAudioFrame.getBytesPerSample());
                    } else {
                        mRCRTCAudioFrame.setBytes(callPlusAudioFrame.getBytes());
                        mRCRTCAudioFrame.setChannels(callPlusAudioFrame.getChannels());
                        mRCRTCAudioFrame.setSampleRate(callPlusAudioFrame.getSampleRate());
                        mRCRTCAudioFrame.setBytesPerSample(callPlusAudioFrame.getBytesPerSample());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                // The listener is read into a local once, so clearing it from another thread
                // between the check and the call cannot cause a null dereference. With no
                // listener, the original bytes are returned untouched.
                IRCRTCAudioDataListener audioDataListener = mAudioDataListener;
                if (audioDataListener == null){
                    return callPlusAudioFrame.getBytes();
                }

              return audioDataListener.onAudioFrame(mRCRTCAudioFrame);
            }
        });
    }

    @Override
    public void unregisterVideoFrameObserver() {
        RCCallPlusClient.getInstance().setVideoFrameListener(null);
        mCallVideoFrame = null;
    }

    @Override
    public boolean isVoIPEnabled(Context context) {
        final boolean val = CallPlusUtils.checkCallServiceEnabled();
        ReportUtil.appOperate(ReportUtil.TAG.IS_VOIP_ENABLED, "isVoIPEnabled", val);
        return val;
    }

    @Override
    public boolean isLocalAudioEnabled() {
        final boolean isLocalAudioEnabled = RCCallPlusClient.getInstance().isMicrophoneEnabled();
        ReportUtil.appOperate(ReportUtil.TAG.IS_LOCAL_AUDIO_ENABLED, "isLocalAudioEnabled", isLocalAudioEnabled);
        return isLocalAudioEnabled;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        final boolean isSpeakerphoneEnabled =  RCCallPlusClient.getInstance().isSpeakerphoneEnabled();
        ReportUtil.appOperate(ReportUtil.TAG.IS_SPEAKERPHONE_ENABLED, "isSpeakerphoneEnabled", isSpeakerphoneEnabled);
        return isSpeakerphoneEnabled;
    }

    @Override
    public boolean isLocalVideoEnabled() {
        final RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (cameraOutputStream == null) {
            ReportUtil.libError(ReportUtil.TAG.IS_LOCAL_VIDEO_ENABLED, "desc", "RCRTCCameraOutputStream is empty");
            return false;
        }

        final boolean isCapturing = cameraOutputStream.isCapturing();
        ReportUtil.appOperate(ReportUtil.TAG.IS_LOCAL_VIDEO_ENABLED, "isCapturing", isCapturing);
        return isCapturing;
    }

    @Override
    public void startCapture() {
        final RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (cameraOutputStream == null) {
            ReportUtil.libError(ReportUtil.TAG.STARTCAPTURE, "desc", "RCRTCCameraOutputStream is empty");
            return;
        }

        cameraOutputStream.justStartCamera(null);
    }

    /**
     * Error codes sent to callback: -4 when there is no session, -3 for an audio call, -2 when
     * init fails or is skipped. All callbacks are posted to the UI thread.
     */
    @Override
    public void startIncomingPreview(final StartIncomingPreviewCallback callback) {
        // The preview is refused in order: no session (-4), an audio call (-3), then an init that
        // was skipped or failed (-2). Init is tried only when no preview is active and the state
        // machine does not report a call in progress.
        ReportUtil.appTask(ReportUtil.TAG.START_INCOMING_PREVIEW, "isIncomingPreview", GlobalCacheStateManager.getInstance().getIsIncomingPreview());
        final RCCallPlusSession callPlusSession =  RCCallPlusClient.getInstance().getCurrentCallSession();
        if (callPlusSession == null) {
            int errorCode = -4;
            ReportUtil.libError(ReportUtil.TAG.START_INCOMING_PREVIEW, "code|desc", -errorCode, "The current call does not exist");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });

            return;
        }

        final int currentCallState = ((CallPlusClientImpl)RCCallPlusClient.getInstance()).getCurrentCallStateMachine();
        boolean isOnCall = true;
        // Only state values 2 and 6 count as not on a call. For example, state 2 with isInit true
        // gives SUCCESS and the preview starts, while any other state leaves code UNKNOWN and ends
        // with -2.
        if (currentCallState == 2 || currentCallState == 6){
            isOnCall = false;
        }
        ReportUtil.appTask(ReportUtil.TAG.START_INCOMING_PREVIEW, "isIncomingPreview|currentCallStateMachine|isOnCall", GlobalCacheStateManager.getInstance().getIsIncomingPreview(), currentCallState, isOnCall);

        final RCCallPlusMediaType callPlusMediaType = callPlusSession.getMediaType();
        if (callPlusMediaType == RCCallPlusMediaType.AUDIO) {
            int errorCode = -3;
            ReportUtil.libError(ReportUtil.TAG.START_INCOMING_PREVIEW, "code|desc", errorCode, "Media type is not VIDEO");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });

            return;
        }

        RCCallPlusResultCode code = RCCallPlusResultCode.UNKNOWN;
        if (!GlobalCacheStateManager.getInstance().getIsIncomingPreview() && !isOnCall){
            // Init runs only when isInit is false. A second preview request while the flag is
            // already set keeps UNKNOWN and fails with -2.
            code = isInit ? RCCallPlusResultCode.SUCCESS : initCallPlus("startIncomingPreview", callPlusSession.getCallId());
        }

        if (RCCallPlusResultCode.SUCCESS != code){
            int errorCode = -2;
            ReportUtil.libError(ReportUtil.TAG.START_INCOMING_PREVIEW, "CallPlusResultCode|desc|code", code.name(), "initCallPlusError", errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });

            return;
        }
        // The flag is set before the camera starts, so a repeated request is refused and
        // acceptCallInternal skips init. It stays set even if the camera then fails, until an
        // accept or a new outgoing call clears it.
        GlobalCacheStateManager.getInstance().setIsIncomingPreview(true);

        // The local view is bound before the camera opens and is handed to onDone, so the app can
        // show the preview.
        final RCCallPlusLocalVideoView localVideoView = CPVideoViewManager.getInstance().setLocalVideoView();
        ((CallPlusClientImpl)RCCallPlusClient.getInstance()).startCamera(new IRCCallResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                ReportUtil.libRes(ReportUtil.TAG.START_INCOMING_PREVIEW, "data", data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDone(data, localVideoView);
                        }
                    }
                });
            }

            @Override
            public void onFailed(CallErrorCode callErrorCode) {
                ReportUtil.libError(ReportUtil.TAG.START_INCOMING_PREVIEW, "code", callErrorCode.getValue());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(callErrorCode.getValue());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setCameraFrameOrientation(int cameraDisplayOrientation, int frameOrientation) {
        final RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (cameraOutputStream == null) {
            ReportUtil.libError(ReportUtil.TAG.SET_CAMERA_FRAME_ORIENTATION, "cameraOrientation|frameOrientation|desc", cameraDisplayOrientation, frameOrientation, "RCRTCCameraOutputStream is empty");
            mCameraDisplayOrientation = cameraDisplayOrientation;
            mFrameOrientation = frameOrientation;
        } else {
            cameraOutputStream.setCameraDisplayOrientation(cameraDisplayOrientation);
            cameraOutputStream.setFrameOrientation(frameOrientation);
        }
    }

    @Override
    public void queryJoinedRoom(final IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callBack) {
        ReportUtil.appTask(ReportUtil.TAG.QUERY_JOINED_ROOM, "", "");
        RCRTCEngine.getInstance().queryJoinedRoom(new IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]>() {
            @Override
            public void onSuccess(final RCRTCJoinedRoomInfo[] data) {
                StringBuilder stringBuilder = new StringBuilder("[ ");
                if (data != null) {
                    for (RCRTCJoinedRoomInfo datum : data) {
                        stringBuilder.append(datum.toString()).append(" ,");
                    }
                }

                stringBuilder.append(" ]");
                ReportUtil.appRes(ReportUtil.TAG.QUERY_JOINED_ROOM, "data", stringBuilder.toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) return;
                        callBack.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFailed(final RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.QUERY_JOINED_ROOM, "code", errorCode.getValue());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) return;
                        callBack.onFailed(errorCode);
                    }
                });
            }
        });
    }

    public static void enableMultiPlatformMode() {

    }

    @Override
    public int setMultiPlatformVideoView(String userId, String tag, RCRTCBaseView videoView) {
        return -1;
    }

    @Override
    public boolean canCallContinued(String newCallId) {
        String alreadyHangupCallId = CPEventListenerWrapper.getInstance().getAlreadyHangupCallIdAtomic();
        ReportUtil.libStatus(ReportUtil.TAG.CAN_CALL_CONTINUED, "alreadyHangupCallId|callId", alreadyHangupCallId, newCallId);
        if (!TextUtils.isEmpty(alreadyHangupCallId) && alreadyHangupCallId.equals(newCallId)) {
            return false;
        }
        return true;
    }

    @Override
    public void setJoinType(RCRTCJoinType joinType) {
        return ;
    }

    @Override
    public void setRTCConfig(RCRTCConfig.Builder configBuilder) {
        mRCRTCConfigBuilder = configBuilder;
    }

    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig.Builder configBuilder) {
        if (configBuilder == null){
            ReportUtil.appError(ReportUtil.TAG.SET_VIDEO_CONFIG, "desc", "RCRTCVideoStreamConfig.Builder is empty");
            return ;
        }

        RCCallPlusResultCode code = ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setVideoConfig(configBuilder);
        if (code != RCCallPlusResultCode.SUCCESS){
            mVideoStreamConfigBuilder = configBuilder;
        }
    }

    @Override
    public void setAudioConfig(RCRTCAudioStreamConfig.Builder configBuilder) {
        if (configBuilder == null){
            ReportUtil.libError(ReportUtil.TAG.SET_AUDIO_CONFIG, "desc", "RCRTCAudioStreamConfig.Builder is empty");
            return ;
        }

        RCCallPlusResultCode code = ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setAudioConfig(configBuilder);
        if (code != RCCallPlusResultCode.SUCCESS){
            mAudioStreamConfigBuilder = configBuilder;
        }
    }

    @Override
    public void resetAVStatus() {
        mLocalVideoEnabled = true;
        mLocalAudioEnabled = true;
        mSpeakerphoneEnabled = true;

        isInit = false;
    }

    /**
     * Clears the preview and answering flags and always initializes, ignoring the result. It then
     * maps the media and call types, builds push settings, starts the call, and finally opens the
     * camera for video calls. The returned string is empty; the real call id reaches the app
     * through onCallOutgoing.
     */
    private String startCallInternal(boolean isHaveParam, final int cameraId, final boolean mirror,  Conversation.ConversationType conversationType, List<String> userIds, RongCallCommon.CallMediaType mediaType, final String extraJSON, final StartCameraCallback callback) {
        GlobalCacheStateManager.getInstance().setAnswering(false);
        GlobalCacheStateManager.getInstance().setIsIncomingPreview(false);
        //start Flow
        initCallPlus("startCallInternal","");

        // A null or unmatched media type leaves cpMediaType null, which is passed to startCall as
        // is. For VIDEO, remote video views are prepared for userIds before the call starts.
        RCCallPlusMediaType cpMediaType = null;
        if (mediaType != null) {
            switch (mediaType) {
                case AUDIO:
                    cpMediaType = RCCallPlusMediaType.AUDIO;
                    break;
                case VIDEO:
                    cpMediaType = RCCallPlusMediaType.VIDEO;
                    CPVideoViewManager.getInstance().startVideoCallSetAllRemoteVideoView(userIds);
                    break;
                default:
                    break;
            }
        }

        // Only NONE and PRIVATE map to PRIVATE. GROUP, any other type, and a null conversationType
        // all give MULTI.
        RCCallPlusType callType = RCCallPlusType.MULTI;
        if (conversationType != null) {
            switch (conversationType) {
                case NONE:
                case PRIVATE:
                    callType = RCCallPlusType.PRIVATE;
                    break;
                default:
                    callType = RCCallPlusType.MULTI;
                    break;
            }
        }
        // 构建推送
        Pair<RCCallPlusPushConfig, MessagePushConfig> pair = Utils.getStartCallPlusConfig();
        final MessagePushConfig messagePushConfig = pair.second;
        DataMapping.setRongCallSessionMessagePushConfig(messagePushConfig);
        final RCCallPlusPushConfig cpPushConfig = pair.first;

        final RCCallPlusType finalCallType = callType;
        final RCCallPlusMediaType finalCpMediaType = cpMediaType;

        RCCallPlusOption option = RCCallPlusOption.Builder.create().
                setExtra(extraJSON)
                .setPushConfig(cpPushConfig)
                .build();
        ((CallPlusClientImpl)RCCallPlusClient.getInstance()).startCall(userIds, callType, cpMediaType, option, new CallPlusStartListener() {
            @Override
            public void onSuccess(String callId) {
                // The local view is bound only after the call id is known, and the wrapper gets
                // both to report the outgoing call.
                RCCallPlusLocalVideoView localVideoView = CPVideoViewManager.getInstance().setLocalVideoView();
                CPEventListenerWrapper.getInstance().onCallOutgoing(callId, localVideoView);
            }

            // A PRIVATE call with exactly one busy user is hung up with BUSY_LINE_RINGING. Any
            // other call is hung up only when the busy count equals userIds.size(); for example, 3
            // invited with 2 busy continues, while 3 busy ends the call.
            @Override
            public void OnBusyLineUsers(String callId, List<RCCallPlusUser> busyLineUser) {
                //忙线
                RCCallPlusSession callSession = RCCallPlusClient.getInstance().getCurrentCallSession();
                if (callSession == null) {
                    ReportUtil.libError(ReportUtil.TAG.START_CALL, "desc", "OnBusyLineUsers.currentCallSession is empty");
                    return;
                }

                //单人忙线释放
                if (callSession.getCallType() == RCCallPlusType.PRIVATE && busyLineUser != null && busyLineUser.size() == 1) {
                    ((CallPlusClientImpl)RCCallPlusClient.getInstance()).hangup(callId, RCCallPlusReason.BUSY_LINE_RINGING.getValue(), null);
                } else if (busyLineUser != null && busyLineUser.size() == userIds.size()){//群聊忙线释放
                    ((CallPlusClientImpl)RCCallPlusClient.getInstance()).hangup(callId, RCCallPlusReason.BUSY_LINE_RINGING.getValue(), null);
                }
            }

            @Override
            public void onFailed(RCCallPlusCode errorCode) {
                // Start failures reach the app's error path only through checkGlobalError, that
                // is, for a null code or RTC_SERVICE_UNAVAILABLE.
                checkGlobalError(errorCode);
            }

            @Override
            public void onBlacklisted(CallErrorCode errorCode, String callId) {
                CPEventListenerWrapper.getInstance().blacklisted(callId, userIds, finalCallType, finalCpMediaType, extraJSON, "");
            }
        });

        // localVideoEnabled 优先级最高,满足以下情况不再本地 open 摄像头逻辑
        if (mediaType == RongCallCommon.CallMediaType.VIDEO && mLocalVideoEnabled){

            // isHaveParam picks the camera overload: with a cameraId and mirror from the
            // camera-aware startCall, or the default camera otherwise. Both post their result to
            // callback, which is null on the plain path.
            if (isHaveParam) {
                ((CallPlusClientImpl)RCCallPlusClient.getInstance()).startCamera(cameraId, mirror, new IRCCallResultDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) return;
                                callback.onDone(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(CallErrorCode callErrorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) return;
                                callback.onError(callErrorCode.getValue());
                            }
                        });
                    }
                });

              } else {
                ((CallPlusClientImpl)RCCallPlusClient.getInstance()).startCamera(new IRCCallResultDataCallback<Boolean>(){
                    @Override
                    public void onSuccess(final Boolean data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) return;
                                callback.onDone(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(CallErrorCode callErrorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) return;
                                callback.onError(callErrorCode.getValue());
                            }
                        });
                    }
                });
            }
        }

        return "";
    }

    /**
     * The config is converted from mRCRTCConfigBuilder when one is set, otherwise it is null. init
     * is retried once when the first attempt is not SUCCESS, and isInit takes the final result.
     * Only on success are the cached video and audio builders and the camera orientation replayed.
     */
    private RCCallPlusResultCode initCallPlus(String tag, String callId){
        ReportUtil.libStatus(ReportUtil.TAG.INIT_CALL_CLIENT, "desc|callMethod|callId", "start init CallPlus", tag, callId);

        RCCallPlusConfig callPlusConfig = null;
        if (mRCRTCConfigBuilder != null){
            callPlusConfig = DataMapping.convertToRCCallPlusConfig(mRCRTCConfigBuilder);
        }

        RCCallPlusResultCode code = RCCallPlusClient.getInstance().init(callPlusConfig);
        // For example, a first attempt that fails followed by a SUCCESS retry still leaves isInit
        // true and goes on to replay the cached settings.
        if (code != RCCallPlusResultCode.SUCCESS){ // re Init
            code = RCCallPlusClient.getInstance().init(callPlusConfig);
        }

        isInit = code == RCCallPlusResultCode.SUCCESS;

        // A failed init returns before anything is replayed, so cached builders and orientation
        // wait for a later successful init.
        if (!isInit){
            return code;
        }

        if (mVideoStreamConfigBuilder != null){
            ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setVideoConfig(mVideoStreamConfigBuilder);
        }

        if (mAudioStreamConfigBuilder != null){
            ((CallPlusClientImpl) RCCallPlusClient.getInstance()).setAudioConfig(mAudioStreamConfigBuilder);
        }

        // Orientation is pushed even if setCameraFrameOrientation was never called, using the
        // field defaults 0 and -1. A missing stream is only logged.
        RCRTCCameraOutputStream cameraOutputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (cameraOutputStream != null){
            cameraOutputStream.setFrameOrientation(mFrameOrientation);
            cameraOutputStream.setCameraDisplayOrientation(mCameraDisplayOrientation);
        } else {
            ReportUtil.libStatus(ReportUtil.TAG.INIT_CALL_CLIENT, "desc", "getDefaultVideoStream is empty");
        }

        return code;
    }
}
