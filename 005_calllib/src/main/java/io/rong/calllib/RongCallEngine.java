/*
 * Adapts the call layer's ICallEngine interface onto the RCRTCEngine singleton. create configures
 * and initialises the engine; the join methods enter a room, publish the default microphone and
 * camera streams, and subscribe to remote users; leaveChannel exits the room. Local and remote
 * render views are matched to streams by user id and tag. A remote view that arrives before its
 * stream exists is parked in videoViewCache under its stream id and attached once the room lists
 * that stream. The instance also receives the engine's status reports and turns audio levels and
 * packet loss into ICallEngineListener callbacks.
 */
package io.rong.calllib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extending the status report listener lets one instance both drive the engine and receive its
 * statistics. registerStatusReport hands this same object to the engine once a room has been
 * joined.
 */
public class RongCallEngine extends IRCRTCStatusReportListener implements ICallEngine {

    private final static String          TAG           = "RongCallEngine";
    /**
     * Serves as the default stream tag in several places. innerSetLocalVideoView sends an empty or
     * equal tag to the default camera stream. setMultiPlatformRemoteVideoView substitutes it for
     * an empty tag. onConnectionStats reports send loss only for a key containing it.
     */
    private final static String          RONGCLOUDRTC  = "RongCloudRTC";
    private final static String          VD_480x640_15f = "VD_480x640_15f";
    private              RCRTCRoom       rtcRoom;
    /**
     * Set through setUserType. When it equals 2, both join paths skip starting the camera and
     * publishing local streams.
     */
    private              int             callUserType  = 1;
    /**
     * Recomputed for each remote user in joinChannel: 1 when the user already has streams, 2 when
     * it has none. The value is passed in both type arguments of onUserJoined.
     */
    private              int             remoteUserType      = 1;
    /**
     * One frame object is created lazily and reused for every captured frame, so the frame
     * listener sees the same instance each time with new contents.
     */
    private              CallVideoFrame  mVideoFrame;
    /**
     * Holds the frame returned by the frame listener; its fields are copied back into the SDK
     * frame.
     */
    private              CallVideoFrame  tmpCallVideoFrame;
    /**
     * The three builders stay null until a setter supplies them or setCallConfig creates defaults
     * inside create. They are built into engine and stream configs at that point.
     */
    private              RCRTCConfig.Builder            mBuilder    = null;
    private              RCRTCVideoStreamConfig.Builder mVCBuilder  = null;
    private              RCRTCAudioStreamConfig.Builder mACBuilder  = null;
    public static final  int             ERROR_INIT_VIDEO        = 0x0010;
    /**
     * Reported by joinRoomAndPublishResource when the join itself fails.
     */
    public static final  int             ERROR_JOIN_ROOM         = 100;
    /**
     * Reported when a join returns no room or no local user, when joinChannel fails with any code
     * other than 40010, and when publishing fails in joinRoomAndPublishResource.
     */
    public static final  int             ERROR_ENGINE                = 0;
    public static final  int             ERROR_KICKED            = 2;
    /**
     * joinChannel reports this code only when the join fails with error value 40010.
     */
    public static final  int             ERROR_SERVICE_NOT_OPENED              = 3;
    /**
     * Assigned in create to the same object as listener. It is handed to the engine and room event
     * handlers.
     */
    private              ICallEngineListener mCallEngineListener;
    /**
     * Main-looper handler. The no-argument startPreview posts through it so the camera start runs
     * on the main thread.
     */
    private              Handler             mUIHandler              = new Handler(Looper.getMainLooper());
    /**
     * When true, the join paths neither start the camera nor publish the video stream.
     * onConnectionStats then reads the audio statistic maps instead of the video ones.
     */
    private              boolean             isAudioOnly             = false;
    /**
     * May be set before create. create re-applies it once the engine's default video stream
     * exists.
     */
    private              ICallEngineVideoFrameListener videoFrameListener;
    /**
     * The constructor defaults this to KICK. Both join methods put it in their room config, so
     * setJoinType only affects later joins.
     */
    private              RCRTCJoinType joinType;
    /**
     * Once enableMultiPlatformMode sets this, setupLocalVideo stops creating views.
     * setupRemoteVideo then only binds a cached view and returns null.
     */
    private              boolean       isMultiPlatformMode;

    public RongCallEngine() {
        this.isMultiPlatformMode = false;
        this.joinType = RCRTCJoinType.KICK;
        FinLog.d(TAG, "RongCallEngine int ");
    }

    @Override
    public void create(Context ctx, String app_id, ICallEngineListener listener) {
        this.context = ctx;
        this.listener = listener;
        setCallConfig();
        RCRTCEngine.getInstance().init(ctx, mBuilder.build());
        updateAVConfig();
        // Turns off the tiny stream on the default camera stream for every call made through this
        // engine.
        RCRTCEngine.getInstance().getDefaultVideoStream().enableTinyStream(false);
        // A frame listener set before create could not be installed then, because there was no
        // default video stream yet. It is installed here instead.
        if (videoFrameListener != null) {
            onSetVideoFrameListener();
        }
        mCallEngineListener = listener;

        // Engine-level events go through a handler wrapping the same listener. Room-level events
        // are registered separately after each join.
        RCRTCEngine.getInstance().registerEventListener(new RongRTCEngineEventHandler(mCallEngineListener));
    }
 
    @Override
    public void destroy() {
        // Releases the engine. Dropping videoFrameListener means a later create will not reinstall
        // the old frame hook.
        RCRTCEngine.getInstance().unInit();
        mUIHandler = null;
        videoFrameListener = null;
    }

    @Override
    public SurfaceView setupLocalVideo() {
        if (isMultiPlatformMode) {
            return null;
        }
        RCRTCBaseView localView = new RCRTCVideoView(context);
        innerSetLocalVideoView("", localView);
        return (SurfaceView) localView;
    }

    @Override
    public SurfaceView setupRemoteVideo(final String streamId) {
        String userId = Utils.parseUserId(streamId);
        String tag = Utils.parseTag(streamId);
        ReportUtil.libTask(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "streamId|isMultiPlatformMode|realUserId|currentThread",
                streamId, isMultiPlatformMode, userId, Thread.currentThread().getName());
        // A view parked earlier for this stream id. It survives only if the room has no matching
        // video stream, because a found stream overwrites it below.
        RCRTCBaseView remoteView = videoViewCache.get(streamId);
        // In multi-platform mode only a cached view is bound; innerSetRemoteVideoView ignores
        // null. The caller gets null either way.
        if (isMultiPlatformMode) {
            innerSetRemoteVideoView(userId, tag, remoteView);
            return null;
        }

        if (RCRTCEngine.getInstance().getRoom() == null) {
            ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "setupRemoteVideo().failed : room is null");
        } else {
            RCRTCRemoteUser remoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
            // A user not yet in the room yields null here, even when a view is cached for the
            // stream.
            if (remoteUser == null) {
                ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc|userId", "remoteUser is empty", userId);
                return null;
            }
            for (RCRTCInputStream stream : remoteUser.getStreams()) {
                // The first video stream whose tag equals the parsed tag is used; the loop stops
                // after it whether or not a view was found.
                if (stream.getMediaType() == RCRTCMediaType.VIDEO && stream.getTag().equals(tag)) {
                    remoteView = ((RCRTCVideoInputStream) stream).getVideoView();
                    // fall back to the view kept in the call session's participant profile
                    if (remoteView == null && RongCallClient.getInstance().getCallSession() != null) {
                        List<CallUserProfile> profiles = RongCallClient.getInstance().getCallSession().getParticipantProfileList();
                        for (CallUserProfile profile : profiles) {
                            if (userId.equals(profile.getUserId())) {
                                // If the profile's view is not an RCRTCBaseView, the cast throws
                                // and is caught. remoteView then stays null, and a fresh view is
                                // created below.
                                try {
                                    remoteView = (RCRTCBaseView) profile.getVideoView();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    if (remoteView != null) {
                        ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc|streamId|tag",
                                "RCRTCVideoInputStream has VideoView", stream.getStreamId(), tag);
                    }
                    break;
                }
            }
        }

        // Reached when nothing was found, including when the room is null. The new view is still
        // parked in the cache by innerSetRemoteVideoView.
        if (remoteView == null) {
            ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "create RCRTCVideoView");
            remoteView = new RCRTCVideoView(context);
        }
        innerSetRemoteVideoView(userId, tag, remoteView);
        return (SurfaceView) remoteView;
    }

    @Override
    public int enableVideo() {
        muteLocalVideoStream(false);
        return 0;
    }

    @Override
    public int disableVideo() {
        muteLocalVideoStream(true);
        return 0;
    }

    private void postMain(Runnable runnable){
        mUIHandler.post(runnable);
    }

    @Override
    public int startPreview(final StartCameraCallback startCameraCallback) {
        postMain(new Runnable() {
            @Override
            public void run() {
                isLeaving = false;

                RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
                if(outputStream != null){
                    outputStream.startCamera(new IRCRTCResultDataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean enableFrontCamera) {
                            if(startCameraCallback != null){
                                startCameraCallback.onDone(enableFrontCamera);
                            }
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            if(startCameraCallback != null){
                                startCameraCallback.onError(rtcErrorCode.getValue());
                            }
                            RLog.e(TAG, "startPreview Failed: " + rtcErrorCode.getReason());
                        }
                    });
                }else{
                    RLog.w(TAG, "startPreview. RCRTCCameraOutputStream is null .");
                }
            }
        });
        return 0;
    }

    @Override
    public int stopPreview() {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null){
            outputStream.stopCamera();
        }
        return 0;
    }

    /**
     * Set by create. View creation and publishCustomVideoStream depend on it.
     */
    Context context;
    /**
     * Guards leaveChannel so leaveRoom is requested only once. Joins and startPreview reset it.
     */
    boolean isLeaving = false;

    @Override
    public int joinChannel(String key, final String channelName, String optionalInfo, String mediaId, final Role role, final boolean openCamera, final boolean openMic, int newRoomType) {
        // Only an exact match with MEETING's room type code selects MEETING; any other value, for
        // example 0 if it differs from that code, falls to CROSS_MEETING.
        RCRTCRoomType roomType = newRoomType == RCRTCRoomType.MEETING.getRoomType() ? RCRTCRoomType.MEETING : RCRTCRoomType.CROSS_MEETING;
        RCRTCEngine.getInstance().joinRoom(channelName, RCRTCRoomConfig.Builder.create().setJoinType(joinType).setRoomType(roomType).build(), new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(final RCRTCRoom rtcRoom) {
                RongCallEngine.this.rtcRoom = rtcRoom;
                // rtcRoom has already been overwritten with the result at this point. A missing
                // room or local user is reported as ERROR_ENGINE and nothing else runs.
                if(rtcRoom == null || rtcRoom.getLocalUser() == null){
                    if (listener != null) {
                        FinLog.e(TAG, "- joinRoom rtcRoom == null || rtcRoom.getLocalUser() == null");
                        listener.onError(ERROR_ENGINE);
                    }
                    return ;
                }

                if(listener != null ){
                    // Join success is reported with the room's session id before any stream has
                    // been published or subscribed.
                    listener.onJoinChannelSuccess(channelName, rtcRoom.getSessionId(), 0);
                }
                RongCallEngine.this.rtcRoom.registerRoomListener(new RongRTCEventHandler(mCallEngineListener));
                // This must follow the rtcRoom assignment above, because registerStatusReport
                // registers only when that field is set.
                registerStatusReport();

                RCRTCLocalUser localUser = RongCallEngine.this.rtcRoom.getLocalUser();
                if (localUser == null) {
                    if (null != listener) {
                        FinLog.e(TAG, "- joinRoom localUser = null");
                        listener.onError(ERROR_ENGINE);
                    }
                    return;
                }
                // setRole is only on the implementation class. Its outcome is only logged, and the
                // flow below does not wait for it.
                RCLocalUserImpl user = (RCLocalUserImpl)localUser;
                user.setRole(role.getTag(), new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        FinLog.d(TAG, "setRole Success ");
                    }
                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        FinLog.e(TAG, "setRole Failed: " + rtcErrorCode.getValue());
                    }
                });

                if (callUserType != 2) {
                    ReportUtil.libStatus(ReportUtil.TAG.JOIN_CHANNEL, "cameraStatus|micStatus", openCamera, openMic);
                    //视频是否关闭
                    if (!isAudioOnly) {
                        if (openCamera) {
                            // Capture starts only when openCamera is true, but the default video
                            // stream is still added to the publish list below whenever isAudioOnly
                            // is false.
                            startCapture();
                        }

                        // Reattaches a view set earlier through setupLocalVideo or
                        // setMultiPlatformLocalVideoView to every local video output stream.
                        if (localVideoView != null) {
                            List<? extends RCRTCOutputStream> publishResource = localUser.getStreams();
                            for (RCRTCOutputStream stream : publishResource) {
                                if (stream instanceof RCRTCVideoOutputStream) {
                                    RCRTCVideoOutputStream videoStream = (RCRTCVideoOutputStream) stream;
                                    videoStream.setVideoView(localVideoView);
                                }
                            }
                        }
                    }

                    List<RCRTCOutputStream> localAvStreams = new ArrayList<>();
                    //音频是否关闭
                    RCRTCMicOutputStream defaultAudioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
                    if (defaultAudioStream != null) {
                        // The audio stream is published even when openMic is false; the microphone
                        // is only disabled, so muteLocalAudioStream(false) can re-enable it later
                        // without publishing again.
                        defaultAudioStream.setMicrophoneDisable(!openMic);
                    }
                    localAvStreams.add(defaultAudioStream);
                    if (!isAudioOnly) {
                        localAvStreams.add(RCRTCEngine.getInstance().getDefaultVideoStream());
                    }
                    // The publish outcome is only logged. A failure here does not reach listener.
                    localUser.publishStreams(localAvStreams, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            RLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
                        }
                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                            RLog.d(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                        }
                    });
                }
                // Covers users already in the room when the join completes; later arrivals reach
                // the room listener registered above instead.
                List<RCRTCRemoteUser> remoteUsers = rtcRoom.getRemoteUsers();
                for(final RCRTCRemoteUser remoteUser : remoteUsers){
                    List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
                    for(RCRTCInputStream stream : inputStreams){
                        if(stream instanceof RCRTCVideoInputStream){
                            // A view parked by innerSetRemoteVideoView before this stream existed
                            // is attached now and removed from the cache.
                            RCRTCBaseView videoView = videoViewCache.get(stream.getStreamId());
                            if(videoView != null){
                                ((RCRTCVideoInputStream) stream).setVideoView(videoView);
                                videoViewCache.remove(stream.getStreamId());
                            }
                            ((RCRTCVideoInputStream) stream).setStreamType(RCRTCStreamType.NORMAL);
                            if(listener != null){
                                // Each remote video stream is announced to listener before the
                                // subscription below completes.
                                listener.onRemoteUserPublishStream(remoteUser.getUserId(), stream.getStreamId(), stream.getTag());
                            }
                        }
                    }

                    // Example: a user publishing only audio still has one stream, so type 1 and a
                    // subscription; a user with no streams gets type 2 and no subscription.
                    if(inputStreams != null && inputStreams.size() > 0){
                        remoteUserType = 1;

                        localUser.subscribeStreams(remoteUser.getStreams(), new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                RLog.d(TAG, "joinRoom Subscribe onUiSuccess!");

                                // After subscribing, modifyResource reports any audio or video the
                                // remote user had already disabled before this client joined.
                                modifyResource(remoteUser, remoteUser.getStreams());
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                RLog.d(TAG,"joinRoom Subscribe onUiFailed errorCode ：" + errorCode);
                            }
                        });
                    }else{
                        remoteUserType = 2;
                    }
                    
                    if (null != listener) {
                        listener.onUserJoined(remoteUser.getUserId(), remoteUserType, remoteUserType);
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (null != listener) {
                    // Any failure code other than 40010 maps to ERROR_ENGINE.
                    if (errorCode.getValue() == 40010) {
                        listener.onError(ERROR_SERVICE_NOT_OPENED);
                    } else {
                        listener.onError(ERROR_ENGINE);
                    }
                }
            }
        });
        // Reset synchronously right after the join request, before its result arrives.
        isLeaving = false;
        return 0;
    }

    /**
     * Registers this instance only after a join has stored rtcRoom. The room is not passed, so the
     * listener covers the engine as a whole.
     */
    private void registerStatusReport(){
        if(rtcRoom == null){
        } else {
            RCRTCEngine.getInstance().registerStatusReportListener(this);
        }
    }

    @Override
    public int leaveChannel(final int val) {
        if(videoViewCache != null){
            videoViewCache.clear();
        }
        if(rtcRoom == null){
        } else {
            RCRTCEngine.getInstance().unregisterStatusReportListener();
        }

        if (!isLeaving) {
            RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    FinLog.i("RongCallManager", "quitRoom onUiSuccess.");
                    if (listener != null) {
                        listener.onLeaveChannel(val);
                    }
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    FinLog.e("RongCallManager", "quitRoom onUiFailed : " + errorCode.getValue());
                    if (listener != null) {
                        listener.onLeaveChannel(val);
                    }
                }
            });
            // Set right after the request rather than in the callback, so a second call made
            // before the callback arrives is still ignored.
            isLeaving = true;
        }
        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        int ret = -1;
        if (RCRTCEngine.getInstance().getDefaultAudioStream() != null) {
            RCRTCEngine.getInstance().getDefaultAudioStream().setMicrophoneDisable(muted);
            ret = 0;
        } else {
            ReportUtil.libError(ReportUtil.TAG.ENABLE_LOCAL_AUDIO, "desc", "getInstance().getDefaultAudioStream() = null !");
        }
        return ret;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(String mediaId, boolean muted) {
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean speakerphone) {
        // Forwards the speaker choice straight to the engine; the result is 0 even if routing
        // fails.
        RCRTCEngine.getInstance().enableSpeaker(speakerphone);
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath) {
        return 0;
    }

    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public int rate(String callId, int rating, String description) {
        return 0;
    }

    @Override
    public int complain(String callId, String description) {
        return 0;
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {

    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {

    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {

    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return false;
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    private void setBeautyEnable(boolean enableBeauty) {

    }

    @Override
    public int setLocalRenderMode(int mode) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(String mediaId, int mode) {
        return 0;
    }

    @Override
    public void switchView(String mediaId1, String mediaId2) {
    }

    @Override
    public int switchCamera() {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (outputStream != null) {
            outputStream.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean camera) {
                }
                @Override
                public void onCameraSwitchError(String errorDescription) {
                    RLog.e(TAG, "switchCamera Failed: " + errorDescription);
                }
            });
        } else {
            FinLog.w(TAG, "switchCamera RCRTCCameraOutputStream is null");
        }

        return 0;
    }

    @Override
    public int requestNormalUser() {
        return 0;
    }

    @Override
    public int requestWhiteBoard() {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (outputStream != null) {
            if (muted) {
                outputStream.stopCamera();
            } else {
                outputStream.startCamera(null);
            }
        } else {
            FinLog.w(TAG, "muteLocalVideoStream RCRTCCameraOutputStream is null");
        }

        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(String mediaId, boolean muted) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    boolean enableBeauty = false;

    @Override
    public int setEnableBeauty(Boolean enabled) {
        enableBeauty = enabled;
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int startServerRecording(String key) {
        return 0;
    }

    @Override
    public int stopServerRecording(String key) {
        return 0;
    }

    @Override
    public int getServerRecordingStatus() {
        return 0;
    }

    @Override
    public void setUserType(int type) {
        this.callUserType = type;
    }

    @Override
    public void answerDegradeNormalUserToObserver(String hostId) {

    }

    @Override
    public int answerUpgradeObserverToNormalUser(String userId, boolean isAccept) {
        return 0;
    }

    @Override
    public int answerHostControlUserDevice(String userId, int deviceType, boolean isOpen, boolean isAccept) {
        return 0;
    }

    @Override
    public void setVideoFrameListener(final ICallEngineVideoFrameListener iVideoFrameListener) {
        this.videoFrameListener = iVideoFrameListener;
        onSetVideoFrameListener();
    }

    /**
     * The hook lives on the default camera stream. Its processVideoFrame converts each SDK frame
     * to a CallVideoFrame, lets the listener change it, then writes the result back.
     */
    private void onSetVideoFrameListener() {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream == null){
            FinLog.w(TAG, "onSetVideoFrameListener RCRTCCameraOutputStream is null");
            return;
        }

        if (videoFrameListener == null) {
            outputStream.setVideoFrameListener(null);
        } else {
            FinLog.d(TAG, "setVideoFrameListener");
            outputStream.setVideoFrameListener(new IRCRTCVideoOutputFrameListener() {
                @Override
                public RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame rtcVideoFrame) {

                    // Because this single object is reused, a listener that keeps it past the call
                    // will see it overwritten by the next frame.
                    if (mVideoFrame == null) {
                        mVideoFrame = new CallVideoFrame();
                    }

                    if (rtcVideoFrame.getCaptureType() == RCRTCVideoFrame.CaptureType.TEXTURE) {
                        mVideoFrame.setOesTextureId(rtcVideoFrame.getTextureId());
                    } else {
                        mVideoFrame.setData(rtcVideoFrame.getData());
                    }

                    mVideoFrame.setTimestamp(rtcVideoFrame.getTimestamp());
                    mVideoFrame.setRotation(rtcVideoFrame.getRotation());
                    mVideoFrame.setHeight(rtcVideoFrame.getHeight());
                    mVideoFrame.setWidth(rtcVideoFrame.getWidth());
                    mVideoFrame.setTransformMatrix(rtcVideoFrame.getTransformMatrix());

                    // Reading the field once into a local means a concurrent
                    // setVideoFrameListener(null) between the check and the call cannot cause a
                    // call on null.
                    ICallEngineVideoFrameListener iVideoFrameListener = videoFrameListener;

                    if (iVideoFrameListener != null) {
                        tmpCallVideoFrame = iVideoFrameListener.processVideoFrame(mVideoFrame);
                    }

                    if (tmpCallVideoFrame != null) {
                        // A true capture data type means the listener produced a texture, so only
                        // the texture id is written back; otherwise its byte data replaces the
                        // frame's data.
                        if (tmpCallVideoFrame.getCurrentCaptureDataType()) {
                            rtcVideoFrame.setTextureId(tmpCallVideoFrame.getOesTextureId());
                        } else {
                            rtcVideoFrame.setData(tmpCallVideoFrame.getData());
                        }
                        rtcVideoFrame.setTimestamp(tmpCallVideoFrame.getTimestamp());
                        rtcVideoFrame.setRotation(tmpCallVideoFrame.getRotation());
                        rtcVideoFrame.setHeight(tmpCallVideoFrame.getHeight());
                        rtcVideoFrame.setWidth(tmpCallVideoFrame.getWidth());
                    }
                    // The same SDK frame object is returned, changed in place, and the engine
                    // continues with it.
                    return rtcVideoFrame;
                }
            });
        }
    }

    @Override
    public void setAudioOnly(boolean isAudioOnly) {
        this.isAudioOnly = isAudioOnly;
    }

    /**
     * Forwards per-user received audio levels unchanged from the status report.
     */
    @Override
    public void onAudioReceivedLevel(HashMap<String, String> audioLevel) {
        listener.onAudioLevelReceive(audioLevel);
    }

    @Override
    public void onAudioInputLevel(String audioLevel) {
        listener.onAudioLevelSend(audioLevel);
    }

    @Override
    public void onConnectionStats(StatusReport statusReport) {
        try {
            if (statusReport == null || listener == null) return;
            HashMap<String, StatusBean> statusSends = null;
            if (isAudioOnly) {
                statusSends = statusReport.statusAudioSends;
            } else {
                statusSends = statusReport.statusVideoSends;
            }
            Iterator<Map.Entry<String, StatusBean>> sendIterator = statusSends.entrySet().iterator();
            while (sendIterator.hasNext()) {
                Map.Entry<String, StatusBean> sEntry = sendIterator.next();
                // The break means only one sender's loss is reported per report, even when several
                // keys contain the tag.
                if (!TextUtils.isEmpty(sEntry.getKey()) && sEntry.getKey().contains(RONGCLOUDRTC)) {
                    listener.onNetworkSendLost((int) sEntry.getValue().packetLostRate, statusReport.rtt);
                    break;
                }
            }
            HashMap<String, StatusBean> statusRcvs = null;
            if (isAudioOnly) {
                statusRcvs = statusReport.statusAudioRcvs;
            } else {
                statusRcvs = statusReport.statusVideoRcvs;
            }
            Iterator<Map.Entry<String, StatusBean>> rcvIterator = statusRcvs.entrySet().iterator();
            while (rcvIterator.hasNext()) {
                Map.Entry<String, StatusBean> rEntry = rcvIterator.next();
                // The loss rate is cast to int before it is passed on.
                listener.onNetworkReceiveLost(rEntry.getValue().uid, (int)rEntry.getValue().packetLostRate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void publishMediaResource(int resourceType, final IMediaResourceListener listener) {
        RLog.i(TAG, "publishMediaResource mediaType :" + resourceType);

        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null || room.getLocalUser() == null){
            return;
        }

        // 将本地音视频资源发布到 RTC 房间
        RCRTCLocalUser localUser = room.getLocalUser();
        List<RCRTCOutputStream> localAvStreams = new ArrayList<>();
        if (resourceType == 2) {
            RCRTCCameraOutputStream defaultVideoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
            // The local view is attached before publishing so the camera stream renders as soon as
            // it is live; a missing view or stream only logs a warning and publishing continues.
            if (localVideoView != null && defaultVideoStream != null) {
                defaultVideoStream.setVideoView(localVideoView);
            }else{
                FinLog.w(TAG, "publishMediaResource RCRTCCameraOutputStream or surfaceView is Null");
            }
            localAvStreams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
            localAvStreams.add(defaultVideoStream);
        } else if (resourceType == 1) {
            localAvStreams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
        }

        localUser.publishStreams(localAvStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiSuccess");
                if (null != listener) {
                    listener.onUiSuccess();
                }
            }
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                if (null != listener) {
                    listener.onUiFailed(errorCode.getReason());
                }
            }
        });
    }

    @Override
    public void unPublishMediaResource(final IMediaResourceListener listener) {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null || room.getLocalUser() == null){
            return;
        }
        // 取消发布本地默认音视频资源
        RCRTCLocalUser localUser = room.getLocalUser();
        localUser.unpublishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                if(listener != null){
                    listener.onUiSuccess();
                }
            }
            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if(listener != null){
                    listener.onUiFailed(errorCode.getReason());
                }
            }
        });
    }

    @Override
    public void startCapture() {
        ReportUtil.libStatus(ReportUtil.TAG.STARTCAPTURE, "", "");
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null){
            outputStream.startCamera(new IRCRTCResultDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean enableFrontCamera) {
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RLog.e(TAG, "startCapture Failed: " + errorCode.getReason());
                }
            });
        }else{
            RLog.w(TAG, "startCapture. getDefaultVideoStream = null .");
        }
    }

    /**
     * 根据远端资源状态，通知远端用户的音视频是否被关闭
     * @param remoteUser
     * @param publishResource
     */
    private void modifyResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> publishResource) {
        // A user without an id is skipped entirely.
        if(remoteUser == null || TextUtils.isEmpty(remoteUser.getUserId())){
            RLog.e(TAG, "joinRoom. Replacement message. error .");
            return ;
        }

        // Only DISABLED streams produce a callback, always with true. Enabled streams report
        // nothing, so this method never unmutes anyone. Streams with a null state or type are
        // skipped, and so is every stream while listener is null.
        for(RCRTCInputStream stream : publishResource){
            if(stream == null || stream.getResourceState() == null ||
             stream.getMediaType() == null || listener == null){
                continue;
            }
            if (stream.getMediaType() == RCRTCMediaType.VIDEO &&
                    stream.getResourceState() == RCRTCResourceState.DISABLED) {
                RLog.i(TAG, "joinRoom Replacement message.onUserMuteVideo .. userid :" + remoteUser.getUserId());
                listener.onUserMuteVideo(remoteUser.getUserId(), true);
            }else if (stream.getMediaType() == RCRTCMediaType.AUDIO &&
                    stream.getResourceState() == RCRTCResourceState.DISABLED) {
                RLog.i(TAG, "joinRoom Replacement message.onUserMuteAudio .. userid :" + remoteUser.getUserId());
                listener.onUserMuteAudio(remoteUser.getUserId(), true);
            }
        }
    }

    @Override
    public void switchCamera(int cameraId, boolean mirror, final CameraSwitchCallBack callBack) {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null){
            outputStream.switchCamera(cameraId, mirror, new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    if(callBack != null){
                        callBack.onCameraSwitchDone(isFrontCamera);
                    }
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    if(callBack != null){
                        callBack.onCameraSwitchError(errorDescription);
                    }
                }
            });
        }else{
            FinLog.w(TAG, "switchCamera RCRTCCameraOutputStream is nll");
        }
    }

    @Override
    public void startPreview(final int cameraId, final boolean mirror, final StartCameraCallback callback) {
        isLeaving = false;
        final RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null) {
            outputStream.startCamera(cameraId, mirror, new IRCRTCResultDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (callback != null) {
                        callback.onDone(aBoolean);
                    }
                }

                @Override
                public void onFailed(RTCErrorCode rtcErrorCode) {
                    if (callback != null) {
                        callback.onError(rtcErrorCode.getValue());
                    }
                }
            });
        }else{
            FinLog.w(TAG, "startPreview defaultVideoStream is null");
        }
    }

    @Override
    public void setLocalAudioPCMBufferListener(final IRCRTCAudioDataListener listener) {
        RCRTCMicOutputStream audioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
        if(audioStream != null){
            audioStream.setAudioDataListener(listener);
        }
    }

    @Override
    public void publishCustomVideoStream(String streamKey, final PublishCallBack callBack) {
        ReportUtil.libStatus(ReportUtil.TAG.PUBLISH_CUSTOM_STREAM, "tag", streamKey);
        if(context == null){
            FinLog.e(TAG,"publishCustomVideoStream error.Context=null.");
            if(callBack != null){
                callBack.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null){
            FinLog.e(TAG, "init publishCustomVideoStream. RCRTCRoom is null.");
            if(callBack != null){
                callBack.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        if(localUser == null){
            FinLog.e(TAG, "init publishCustomVideoStream. localUser =null.");
            if(callBack != null){
                callBack.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        // mVCBuilder is built at call time, so a setVideoConfig made after create affects this
        // custom stream even though the default camera stream keeps its earlier config.
        final RCRTCVideoOutputStream outputStream = RCRTCEngine.getInstance().createVideoStream(streamKey, mVCBuilder.build());
        localUser.publishStream(outputStream, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // The view is created only when there is a callback to receive it; without one the
                // published stream has no view.
                if(callBack != null){
                    RCRTCVideoView videoView = new RCRTCVideoView(context);
                    outputStream.setVideoView(videoView);
                    FinLog.i(TAG, "PublishCustomVideoStream onUiSuccess.  outputStream : " + outputStream + " , videoView : " + videoView);
                    callBack.onSuccess(outputStream, videoView);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.i(TAG, "PublishCustomVideoStream RTCErrorCode :" + errorCode.getReason());
                if(callBack != null){
                    callBack.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void unpublishCustomVideoStream(RCRTCOutputStream outputStream, IRCRTCResultCallback callback) {
        ReportUtil.libStatus(ReportUtil.TAG.UNPUBLISH_CUSTOM_STREAM, "streamId", outputStream == null ? "" : outputStream.getStreamId());
        if(outputStream == null){
            FinLog.e(TAG,"unpublishCustomVideoStream outputStream =null;");
            if(callback != null){
                callback.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null){
            FinLog.e(TAG, "unpublishCustomVideoStream RCRTCRoom =null;");
            if(callback != null){
                callback.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if(localUser == null){
            if(callback != null){
                callback.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        localUser.unpublishStream(outputStream, callback);
    }

    @Override
    public void setCameraOrientation(int orientationDegrees, int frameOrientationDegrees) {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null){
            outputStream.setFrameOrientation(frameOrientationDegrees);
            outputStream.setCameraDisplayOrientation(orientationDegrees);
        }else{
            FinLog.w(TAG, "setCameraOrientation RCRTCCameraOutputStream is null");
        }
    }

    /**
     * Set by create and shared by most engine callbacks. Each use except the audio level forwards
     * checks it for null first.
     */
    ICallEngineListener listener;

    @Override
    public void setRTCConfig(RCRTCConfig.Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig.Builder vcBuilder) {
        mVCBuilder = vcBuilder;
    }

    @Override
    public void setAudioConfig(RCRTCAudioStreamConfig.Builder acBuilder) {
        mACBuilder = acBuilder;
    }

    /**
     * Missing builders are replaced by defaults. Even a caller-supplied RTC builder gets CBR
     * hardware encoder bitrate mode and auto-reconnect turned off here, overriding whatever it
     * held.
     */
    private void setCallConfig() {
        if (mBuilder == null) {
            mBuilder = RCRTCConfig.Builder.create();
        }
        mBuilder.setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode.CBR);
        mBuilder.enableAutoReconnect(false);

        if (mVCBuilder == null) {
            mVCBuilder = RCRTCVideoStreamConfig.Builder.create();
        }
        if (mACBuilder == null) {
            mACBuilder = RCRTCAudioStreamConfig.Builder.create();
        }
    }

    @Override
    public void joinRoomAndPublishResource(final String mediaId) {
        RCRTCRoomConfig config = RCRTCRoomConfig.Builder.create().setJoinType(joinType).build();
        RCRTCEngine.getInstance().joinRoom(mediaId, config, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom rongRTCRoom) {
                RongCallEngine.this.rtcRoom = rongRTCRoom;
                if(rtcRoom == null || rtcRoom.getLocalUser() == null){
                    return ;
                }
                RongCallEngine.this.rtcRoom.registerRoomListener(new RongRTCEventHandler(mCallEngineListener));
                registerStatusReport();
                FinLog.d(TAG, "joinRoomAndPublishResource-onUiSuccess(). callUserType : " + callUserType);

                // Local streams are published only when the user type is not 2. Publish failure
                // becomes ERROR_ENGINE, and the invite is then not sent.
                if (callUserType != 2) {

                    //视频是否关闭
                    if (!isAudioOnly) {
                        startCapture();
                    }

                    RCRTCLocalUser localUser = rtcRoom.getLocalUser();
                    if (localVideoView != null) {
                        List<? extends RCRTCOutputStream> publishResource = localUser.getStreams();
                        for (RCRTCOutputStream stream : publishResource) {
                            if(stream instanceof RCRTCVideoOutputStream){
                                RCRTCVideoOutputStream videoStream = (RCRTCVideoOutputStream) stream;
                                videoStream.setVideoView(localVideoView);
                            }
                        }
                    }

                    List<RCRTCOutputStream> localAvStreams = new ArrayList<>();

                    localAvStreams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
                    if (!isAudioOnly) {
                        localAvStreams.add(RCRTCEngine.getInstance().getDefaultVideoStream());
                    }
                    localUser.publishStreams(localAvStreams, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            FinLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
                            if (listener != null) {
                                listener.sendinInvite();
                            }
                        }
                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                            FinLog.e(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                            if (null != listener) {
                                listener.onError(ERROR_ENGINE);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.sendinInvite();
                    }
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "joinRoom  onUiFailed errorCode ：" + errorCode);
                if(null != listener){
                    listener.onError(ERROR_JOIN_ROOM);
                }
            }
        });
        // Reset synchronously after the join request, as in joinChannel.
        isLeaving = false;
    }

    /**
     * Called only from create after init, since the default streams do not exist before it. Later
     * changes to the builders do not reach these streams.
     */
    private void updateAVConfig() {
        RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if(outputStream != null){
            outputStream.setVideoConfig(mVCBuilder.build());
        }
        RCRTCMicOutputStream rcrtcMicOutputStream = RCRTCEngine.getInstance().getDefaultAudioStream();
        if(rcrtcMicOutputStream != null){
            rcrtcMicOutputStream.setAudioConfig(mACBuilder.build());
        }
    }

    @Override
    public void setJoinType(RCRTCJoinType joinType) {
        this.joinType = joinType;
        FinLog.d(TAG, "joinType : " + joinType);
    }

    @Override
    public void setMultiPlatformRemoteVideoView(String userId, String tag, RCRTCBaseView remoteView) {
        String myTag = (TextUtils.isEmpty(tag)) ? RONGCLOUDRTC : tag;
        innerSetRemoteVideoView(userId, myTag, remoteView);
    }

    @Override
    public void setMultiPlatformLocalVideoView(String tag, RCRTCBaseView localView) {
        innerSetLocalVideoView(tag, localView);
    }


    /**
     * localVideoView is recorded before any check, so later joins and publishMediaResource can
     * attach it even if binding fails here. An empty or default tag binds to the default camera
     * stream. Any other tag binds to the first local video stream with that tag in the joined
     * room; with no room, nothing is bound.
     */
    private void innerSetLocalVideoView(String tag, RCRTCBaseView localView) {
        localVideoView = localView;
        if(RCRTCEngine.getInstance().getDefaultVideoStream() == null){
            FinLog.e(TAG, "setLocalVideoView failed : DefaultVideoStream is null");
            return;
        }
        if(TextUtils.isEmpty(tag) || RONGCLOUDRTC.equals(tag)){
            RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView(localVideoView);
            return;
        }


        if(RCRTCEngine.getInstance().getRoom() == null || RCRTCEngine.getInstance().getRoom().getLocalUser() == null){
            FinLog.e(TAG, "setLocalVideoView failed : room or local user is null");
            return;
        }
        RCRTCLocalUser user = RCRTCEngine.getInstance().getRoom().getLocalUser();

        for(RCRTCOutputStream stream : user.getStreams()){
            if(stream.getMediaType() == RCRTCMediaType.VIDEO && stream.getTag().equals(tag)){
                ((RCRTCVideoOutputStream)stream).setVideoView(localVideoView);
                break;
            }
        }
    }

    /**
     * A null view is rejected. Otherwise the view is parked in videoViewCache before any room
     * check, so that joinChannel or setupRemoteVideo can pick it up later. It is removed from the
     * cache only when a matching remote video stream takes it.
     */
    private void innerSetRemoteVideoView(String userId, String tag, RCRTCBaseView remoteView) {

        if(remoteView == null){
            ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().videoView is empty");
            return;
        }

        String streamId = Utils.getStreamId(userId, tag);
        videoViewCache.put(streamId, remoteView);

        if(RCRTCEngine.getInstance().getRoom() == null){
            ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().failed : room is null");
            return;
        }

        RCRTCRemoteUser remoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
        if(remoteUser == null){
            ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().remote user is null");
            return;
        }

        for(RCRTCInputStream stream : remoteUser.getStreams()){
            // The first remote video stream with an equal tag receives the view; other tags for
            // the same user are left untouched.
            if(stream.getMediaType() == RCRTCMediaType.VIDEO && stream.getTag().equals(tag)){
                ((RCRTCVideoInputStream)stream).setVideoView(remoteView);
                ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc","videoViewCache->remove-streamId：" + streamId);
                videoViewCache.remove(streamId);
                break;
            }
        }
    }

    /**
     * The most recent local view set through setupLocalVideo or setMultiPlatformLocalVideoView. It
     * is reattached to local video streams after each join.
     */
    private              RCRTCBaseView                     localVideoView       = null;
    /** streamId vs VideoView*/
    private              ConcurrentHashMap<String, RCRTCBaseView> videoViewCache = new ConcurrentHashMap<>();

    @Override
    public void enableMultiPlatformMode() {
        ReportUtil.libStatus(ReportUtil.TAG.ENABLE_MULTI_PLATFORM_MODE, "","");
        isMultiPlatformMode = true;
    }

    @Override
    public List<RCRTCRemoteUser> getRemoteUsers() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null){
            return null;
        }
        return room.getRemoteUsers();
    }

}
