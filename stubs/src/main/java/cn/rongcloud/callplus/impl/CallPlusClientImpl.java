/* Stand-in for the call-signalling client: one client thread, at most one current call, camera,
   microphone and speaker through the RTC stand-in, the views, and the listeners the library sets.
   Requests answer on the calling thread (the library calls from the client thread). Its server is
   the plain state near the top, which the outside side (outside.OutsideSide) changes. */
package cn.rongcloud.callplus.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import cn.rongcloud.calllib.api.CallErrorCode;
import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallSessionStatus;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.api.callback.IRCCallResultCallback;
import cn.rongcloud.calllib.api.callback.IRCCallResultDataCallback;
import cn.rongcloud.calllib.utils.lifecy.ICallIncomingEnterListener;
import cn.rongcloud.calllib.utils.lifecy.ICallJoinRoomCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallPullKvMsgEvery30sCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallRemoteUserPublishCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallSubCompletedListener;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusCode;
import cn.rongcloud.callplus.api.RCCallPlusConfig;
import cn.rongcloud.callplus.api.RCCallPlusLocalVideoView;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusMediaTypeChangeResult;
import cn.rongcloud.callplus.api.RCCallPlusOption;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusRemoteVideoView;
import cn.rongcloud.callplus.api.RCCallPlusResultCode;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import cn.rongcloud.callplus.api.callback.IRCCallPlusAudioFrameListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusEventListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusResultListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusStatusReportListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusVideoFrameListener;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import io.rong.imlib.RongCoreClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CallPlusClientImpl extends RCCallPlusClient {
    // The stand-in server: users busy on another call, users who have blocked this user, the call
    // service switch, the calls this side ended, and media-type requests awaiting a reply
    // (transaction id -> requesting user and media type).
    public final Set<String> busyUsers = ConcurrentHashMap.newKeySet();
    public final Set<String> blockingUsers = ConcurrentHashMap.newKeySet();
    public final Set<String> endedHere = ConcurrentHashMap.newKeySet();
    public final Map<String, Pair<String, RCCallPlusMediaType>> mediaTypeRequests = new ConcurrentHashMap<>();
    public volatile boolean serviceEnabled = true;

    // Listeners the library sets; the outside side calls them on the client thread.
    public volatile IRCCallPlusEventListener eventListener;
    public volatile IRCCallPlusStatusReportListener statusReportListener;
    public volatile IRCCallPlusVideoFrameListener videoFrameListener;
    public volatile IRCCallPlusAudioFrameListener audioFrameListener;
    public volatile ICallSubCompletedListener subCompletedListener;
    public volatile ICallPullKvMsgEvery30sCompletedListener pullListener;
    public volatile ICallRemoteUserPublishCompletedListener publishCompletedListener;
    public volatile ICallIncomingEnterListener incomingEnterListener;
    private volatile IRCCallPlusResultListener resultListener;
    private volatile ICallJoinRoomCompletedListener joinRoomCompletedListener;

    private final Handler handler;
    private final Map<String, RCCallPlusRemoteVideoView> remoteViews = new ConcurrentHashMap<>();
    /** The current call, set by the outside side for an incoming call. */
    public volatile CallPlusCallSessionImpl current;
    private volatile RCCallPlusConfig config;
    private volatile boolean microphoneEnabled = true;
    private volatile boolean speakerEnabled = true;
    private volatile boolean httpPreConnect;
    /** The push settings sent with the last hang-up (null when it sent none). */
    public volatile RCCallPlusPushConfig hangupPushConfig;

    public CallPlusClientImpl() {
        HandlerThread thread = new HandlerThread("CallPlusClient");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /** Starts the RTC engine (default camera and microphone streams) and keeps the config. */
    @Override
    public RCCallPlusResultCode init(RCCallPlusConfig config) {
        this.config = config;
        // The config passed in is only stored for getConfig; the RTC engine here starts with
        // default settings, whereas the real client applies the config's media settings to its
        // engine.
        RCRTCEngine.getInstance().init(RongCoreClient.getInstance().getContext(), RCRTCConfig.Builder.create().build());
        enableMicrophone(microphoneEnabled);
        enableSpeaker(speakerEnabled);
        return RCCallPlusResultCode.SUCCESS;
    }

    /** The config of the last init. */
    public RCCallPlusConfig getConfig() {
        return config;
    }

    /** Stops the RTC engine and drops the remote views; microphone and speaker go back to on. */
    @Override
    public void unInit() {
        RCRTCEngine.getInstance().unInit();
        remoteViews.clear();
        microphoneEnabled = true;
        speakerEnabled = true;
    }

    public void setHttpPreConnectEnabled(boolean enabled) {
        httpPreConnect = enabled;
    }

    public boolean isHttpPreConnectEnabled() {
        return httpPreConnect;
    }

    // ---- Calls ----

    @Override
    public RCCallPlusSession getCurrentCallSession() {
        return current;
    }

    /** 2 while an incoming call rings unanswered, else 0. */
    public int getCurrentCallStateMachine() {
        CallPlusCallSessionImpl s = current;
        return s != null && s.call.status == RCCallSessionStatus.RINGING ? 2 : 0;
    }

    public void startCall(List<String> userIds, RCCallPlusType type, RCCallPlusMediaType mediaType,
                          RCCallPlusOption option, CallPlusStartListener listener) {
        String self = RongCoreClient.getInstance().getCurrentUserId();
        RCCallPlusCode refused = !serviceEnabled ? RCCallPlusCode.RTC_SERVICE_UNAVAILABLE
                : self == null ? RCCallPlusCode.NOT_CONNECTED
                : current != null ? RCCallPlusCode.CALL_IN_PROGRESS
                : userIds == null || userIds.isEmpty() || type == null || mediaType == null
                ? RCCallPlusCode.PARAMETER_ERROR : null;
        if (refused != null) {
            listener.onFailed(refused);
            return;
        }
        String callId = UUID.randomUUID().toString();
        for (String userId : userIds) {
            if (blockingUsers.contains(userId)) {
                listener.onBlacklisted(CallErrorCode.REJECTED_BY_BLACKLIST, callId);
                return;
            }
        }
        CallPlusCallSessionImpl s = CallPlusCallSessionImpl.create(callId, self, self, type, mediaType, option.getExtra(),
                RCCallSessionStatus.CALLING);
        s.pushConfig = option.getPushConfig();
        List<RCCallPlusUser> busy = new ArrayList<>();
        for (String userId : userIds) {
            CallPlusUserImpl user = s.addUser(userId, RCCallUserSessionStatus.IDLE);
            if (busyUsers.contains(userId)) {
                user.setState(RCCallUserSessionStatus.ENDED, RCCallReason.BUSY_LINE_RINGING);
                busy.add(user);
            }
        }
        current = s;
        listener.onSuccess(callId);
        if (type == RCCallPlusType.MULTI) {
            // The caller of a group call is in the room at once; invitees join as they answer.
            enterRoom(s, null);
        }
        if (!busy.isEmpty()) {
            listener.OnBusyLineUsers(callId, busy);
        }
    }

    public void accept(String callId, IRCCallResultCallback callback) {
        CallPlusCallSessionImpl s = current;
        if (s == null || !s.getCallId().equals(callId) || s.call.status != RCCallSessionStatus.RINGING) {
            callback.onFailed(CallErrorCode.CALL_NOT_EXIST);
            return;
        }
        enterRoom(s, callback);
    }

    /** Joins the RTC room named by the call id and goes on call; if the join fails the call ends. */
    public void enterRoom(final CallPlusCallSessionImpl s, final IRCCallResultCallback callback) {
        s.call.status = RCCallSessionStatus.CONNECTING;
        RCRTCEngine.getInstance().joinRoom(s.getCallId(), RCRTCRoomConfig.Builder.create().build(),
                new IRCRTCResultDataCallback<RCRTCRoom>() {
                    @Override
                    public void onSuccess(RCRTCRoom room) {
                        s.call.status = RCCallSessionStatus.ON_CALL;
                        s.call.activeTime = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        IRCCallPlusEventListener events = eventListener;
                        if (events != null) {
                            events.onCallConnected(s);
                        }
                        ICallJoinRoomCompletedListener joined = joinRoomCompletedListener;
                        if (joined != null) {
                            joined.onJoinRoomCompleted(s.getCallId());
                        }
                        List<RCRTCInputStream> streams = new ArrayList<>();
                        for (RCRTCRemoteUser user : room.getRemoteUsers()) {
                            streams.addAll(user.getStreams());
                        }
                        subscribe(streams, "onJoinRoom");
                        // Users already on the call are now reported as joined.
                        for (RCCallPlusUser user : s.getRemoteUserList()) {
                            if (events != null && ((CallPlusUserImpl) user).getCallUser().getUserSessionStatus()
                                    == RCCallUserSessionStatus.ON_CALL) {
                                events.onRemoteUserStateChanged(s.getCallId(), user.getUserId(),
                                        RCCallPlusUserSessionStatus.CONNECTING, RCCallPlusReason.CONNECTING);
                            }
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode code) {
                        if (callback != null) {
                            callback.onFailed(CallErrorCode.JOIN_ROOM_FAILED);
                        }
                        end(s, RCCallPlusReason.JOIN_RTC_ERROR, true);
                    }
                });
    }

    /** Subscribes these streams of the joined room; the sub-completed hook hears the result (0 on success). */
    public void subscribe(final List<RCRTCInputStream> streams, final String source) {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room == null || streams.isEmpty()) {
            return;
        }
        room.getLocalUser().subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                completed(0);
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                completed(code.getValue());
            }

            private void completed(int code) {
                ICallSubCompletedListener listener = subCompletedListener;
                if (listener != null) {
                    listener.onSubCompleted(code, streams, source);
                }
            }
        });
    }

    @Override
    public void hangup() {
        CallPlusCallSessionImpl s = current;
        if (s != null) {
            hangupCall(s.getCallId(), null, null);
        }
    }

    @Override
    public void hangup(String callId, RCCallPlusPushConfig pushConfig) {
        hangupCall(callId, null, pushConfig);
    }

    public void hangup(String callId, int reason, RCCallPlusPushConfig pushConfig) {
        hangupCall(callId, RCCallPlusReason.valueOf(reason), pushConfig);
    }

    /** With no reason given: canceled while calling, declined while ringing, else ended. */
    private void hangupCall(String callId, RCCallPlusReason reason, RCCallPlusPushConfig pushConfig) {
        hangupPushConfig = pushConfig;
        CallPlusCallSessionImpl s = current;
        if (s == null || !s.getCallId().equals(callId)) {
            if (callId != null) {
                // Not this side's current call (say, one turned away as busy): ended on the server.
                endedHere.add(callId);
            }
            return;
        }
        RCCallSessionStatus status = s.call.status;
        if (reason == null) {
            reason = status == RCCallSessionStatus.CALLING ? RCCallPlusReason.CANCELED
                    : status == RCCallSessionStatus.RINGING ? RCCallPlusReason.DECLINED : RCCallPlusReason.ENDED;
        }
        end(s, reason, true);
    }

    /** The call ends for this reason: it leaves its RTC room, stops being current, onCallEnded. */
    public void end(CallPlusCallSessionImpl s, RCCallPlusReason reason, boolean selfHangup) {
        if (s.call.status == RCCallSessionStatus.ENDED) {
            return;
        }
        s.call.status = RCCallSessionStatus.ENDED;
        s.call.selfHangup = selfHangup;
        s.call.endTime = System.currentTimeMillis();
        if (selfHangup) {
            endedHere.add(s.getCallId());
        }
        if (current == s) {
            current = null;
        }
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room != null && room.getRoomId().equals(s.getCallId())) {
            RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(RTCErrorCode code) {
                }
            });
        }
        IRCCallPlusEventListener events = eventListener;
        if (events != null) {
            events.onCallEnded(s, reason);
        }
    }

    /** Permissions were refused: the current call cannot use its devices and ends. */
    public void onPermissionDenied() {
        CallPlusCallSessionImpl s = current;
        if (s != null) {
            end(s, RCCallPlusReason.ON_DEVICE_DISABLE, true);
        }
    }

    /** Invites users not yet in the current call; the result listener answers. */
    @Override
    public void invite(List<String> userIds, RCCallPlusPushConfig pushConfig, String extra) {
        // The push config and extra are ignored, and busyUsers and blockingUsers are not checked,
        // so onInvite always gets an empty busy-line list; the real client sends both to the
        // invitees and can report busy invitees.
        CallPlusCallSessionImpl s = current;
        IRCCallPlusResultListener listener = resultListener;
        ArrayList<String> invited = new ArrayList<>();
        if (s != null) {
            for (String userId : userIds) {
                if (s.getUser(userId) == null) {
                    s.addUser(userId, RCCallUserSessionStatus.IDLE);
                    invited.add(userId);
                }
            }
        }
        if (listener != null) {
            listener.onInvite(s == null ? RCCallPlusCode.CALL_NOT_EXIST : RCCallPlusCode.SUCCESS,
                    s == null ? null : s.getCallId(), invited, new ArrayList<RCCallPlusUser>());
        }
    }

    /** The server allows every change: the media type changes and the result reports it. */
    @Override
    public void requestChangeMediaType(RCCallPlusMediaType mediaType) {
        CallPlusCallSessionImpl s = current;
        if (s != null && mediaType != null) {
            changeMediaType(s, UUID.randomUUID().toString(), RongCoreClient.getInstance().getCurrentUserId(), mediaType);
        }
    }

    @Override
    public void replyChangeMediaType(String transactionId, boolean agree) {
        Pair<String, RCCallPlusMediaType> request = mediaTypeRequests.remove(transactionId);
        CallPlusCallSessionImpl s = current;
        if (request != null && agree && s != null) {
            changeMediaType(s, transactionId, request.first, request.second);
        }
    }

    private void changeMediaType(CallPlusCallSessionImpl s, String transactionId, String userId, RCCallPlusMediaType mediaType) {
        s.call.mediaType = mediaType.getValue();
        IRCCallPlusEventListener events = eventListener;
        if (events != null) {
            events.onReceivedChangeMediaTypeResult(transactionId, userId, mediaType,
                    RCCallPlusMediaTypeChangeResult.SERVER_ALLOW_MEDIA_TYPE);
        }
    }

    // ---- Devices, through the RTC engine's default streams ----

    private static RCRTCCameraOutputStream camera() {
        return RCRTCEngine.getInstance().getDefaultVideoStream();
    }

    @Override
    public void startCamera() {
        openCamera(null, false, null);
    }

    public void startCamera(IRCCallResultDataCallback<Boolean> callback) {
        openCamera(null, false, callback);
    }

    public void startCamera(int cameraId, boolean mirror, IRCCallResultDataCallback<Boolean> callback) {
        openCamera(cameraId, mirror, callback);
    }

    /** Answers whether the front camera is on, or ENGINE_NOT_INIT before init. */
    private void openCamera(Integer cameraId, boolean mirror, final IRCCallResultDataCallback<Boolean> callback) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            if (callback != null) {
                callback.onFailed(CallErrorCode.ENGINE_NOT_INIT);
            }
            return;
        }
        IRCRTCResultDataCallback<Boolean> answer = new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean front) {
                if (callback != null) {
                    callback.onSuccess(front);
                }
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                if (callback != null) {
                    callback.onFailed(CallErrorCode.CAMERA_FAILED);
                }
            }
        };
        if (cameraId == null) {
            camera.startCamera(answer);
        } else {
            camera.startCamera(cameraId, mirror, answer);
        }
    }

    @Override
    public void stopCamera() {
        RCRTCCameraOutputStream camera = camera();
        if (camera != null) {
            camera.stopCamera();
        }
    }

    @Override
    public void switchCamera() {
        RCRTCCameraOutputStream camera = camera();
        if (camera != null) {
            camera.switchCamera(null);
        }
    }

    public void switchCamera(int cameraId, boolean mirror, CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            switchHandler.onCameraSwitchError("camera not initialized");
        } else {
            camera.switchCamera(cameraId, mirror, switchHandler);
        }
    }

    @Override
    public void enableMicrophone(boolean enable) {
        microphoneEnabled = enable;
        RCRTCMicOutputStream mic = RCRTCEngine.getInstance().getDefaultAudioStream();
        if (mic != null) {
            mic.setMicrophoneDisable(!enable);
        }
    }

    @Override
    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    @Override
    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        RCRTCEngine.getInstance().enableSpeaker(enable);
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return speakerEnabled;
    }

    /** Applies to the camera stream; before init there is none and the result is NOT_INIT. */
    public RCCallPlusResultCode setVideoConfig(RCRTCVideoStreamConfig.Builder builder) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return RCCallPlusResultCode.NOT_INIT;
        }
        camera.setVideoConfig(builder.build());
        return RCCallPlusResultCode.SUCCESS;
    }

    public RCCallPlusResultCode setAudioConfig(RCRTCAudioStreamConfig.Builder builder) {
        RCRTCMicOutputStream mic = RCRTCEngine.getInstance().getDefaultAudioStream();
        if (mic == null) {
            return RCCallPlusResultCode.NOT_INIT;
        }
        mic.setAudioConfig(builder.build());
        return RCCallPlusResultCode.SUCCESS;
    }

    // ---- Views: the local one on the camera stream, remote ones by user ----

    @Override
    public void setVideoView(RCCallPlusLocalVideoView view) {
        RCRTCCameraOutputStream camera = camera();
        if (camera != null) {
            camera.setVideoView(view);
        }
    }

    @Override
    public void setVideoView(List<RCCallPlusRemoteVideoView> views) {
        for (RCCallPlusRemoteVideoView view : views) {
            if (view != null && view.getUserId() != null) {
                remoteViews.put(view.getUserId(), view);
            }
        }
    }

    @Override
    public void removeVideoView(List<String> userIds) {
        for (String userId : userIds) {
            remoteViews.remove(userId);
        }
    }

    public void clearRemoteVideoView() {
        remoteViews.clear();
    }

    public RCCallPlusRemoteVideoView getRemoteUserVideoView(String userId) {
        return userId == null ? null : remoteViews.get(userId);
    }

    // ---- Listeners ----

    @Override
    public void setCallPlusEventListener(IRCCallPlusEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setCallPlusResultListener(IRCCallPlusResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void setCallPlusStatusReportListener(IRCCallPlusStatusReportListener listener) {
        statusReportListener = listener;
    }

    @Override
    public void setVideoFrameListener(IRCCallPlusVideoFrameListener listener) {
        videoFrameListener = listener;
    }

    @Override
    public void setAudioFrameListener(IRCCallPlusAudioFrameListener listener) {
        audioFrameListener = listener;
    }

    public void setSubCompletedListener(ICallSubCompletedListener listener) {
        subCompletedListener = listener;
    }

    public void setPullKvMsgEvery30sCompletedListener(ICallPullKvMsgEvery30sCompletedListener listener) {
        pullListener = listener;
    }

    public void setRemoteUserPublishCompletedListener(ICallRemoteUserPublishCompletedListener listener) {
        publishCompletedListener = listener;
    }

    public void setJoinRoomCompletedListener(ICallJoinRoomCompletedListener listener) {
        joinRoomCompletedListener = listener;
    }

    public void setIncomingEnterListener(ICallIncomingEnterListener listener) {
        incomingEnterListener = listener;
    }
}
