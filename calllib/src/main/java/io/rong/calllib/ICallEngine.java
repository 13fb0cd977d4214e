/*
 * The contract the call layer uses to drive the RTC engine: channel join and leave, local and
 * remote mute, camera preview and switching, stream publishing, recording, speaker, logging, and
 * subtitle, translation and summary tasks. create is the only method that takes the
 * ICallEngineListener, so engine events flow back only through the listener given there. Results
 * come back in two ways. Some methods return an int, while others report through callbacks: this
 * package's StartCameraCallback, CameraSwitchCallBack, PublishCallBack and IMediaResourceListener,
 * or the RTC library's result callbacks. Audio and video settings are handed over as unbuilt
 * config Builders.
 */
package io.rong.calllib;

import android.content.Context;
import android.view.View;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCJoinType;

import java.util.List;

/**
 * 音视频引擎适配接口，由 RongCallEngine 实现
 */
public interface ICallEngine {
    void answerDegradeNormalUserToObserver(String userID);

    int answerHostControlUserDevice(String userID, int type, boolean isOperation, boolean isOpen);

    int answerUpgradeObserverToNormalUser(String userID, boolean isAccess);

    int complain(String callID, String description);

    /**
     * Receives the Android Context, an app id string and the listener for all later engine events.
     */
    void create(Context context, String appId, ICallEngineListener engineListener);

    void destroy();

    int disableVideo();

    int enableAudioVolumeIndication(int interval, int smooth);

    void enableCustomEncryption(boolean encryptAudio, boolean encryptVideo);

    void enableMultiPlatformMode();

    int enableVideo();

    String getCallId();

    List<RCRTCRemoteUser> getRemoteUsers();

    int getServerRecordingStatus();

    boolean isSpeakerphoneEnabled();

    /**
     * Takes the channel name, the local mediaId, a Role, and the initial camera and mic states as
     * booleans, along with room type, source language and nickname.
     */
    int joinChannel(String key, String channelName, String optionalInfo, String mediaId, Role role, boolean cameraStatus, boolean micStatus, int roomType, String srcLanguage, String nickname);

    void joinRoomAndPublishResource(String channelName);

    int leaveChannel(int reason);

    void monitorBluetoothHeadsetEvent(boolean isAdd);

    void monitorConnectionEvent(boolean isAdd);

    void monitorHeadsetEvent(boolean isAdd);

    int muteAllRemoteAudioStreams(boolean status);

    int muteAllRemoteVideoStreams(boolean status);

    int muteLocalAudioStream(boolean status);

    int muteLocalVideoStream(boolean status);

    int muteRemoteAudioStream(String remoteId, boolean muted);

    int muteRemoteVideoStream(String remoteId, boolean muted);

    /**
     * Publishing picks the stream by tag and returns nothing. The stream object and its View come
     * back later in PublishCallBack.onSuccess.
     */
    void publishCustomVideoStream(String tag, PublishCallBack callBack);

    /**
     * Both the publish and unpublish calls report their outcome through the same
     * IMediaResourceListener type. The resource to publish is chosen by an int media type.
     */
    void publishMediaResource(int mediaType, IMediaResourceListener listener);

    int rate(String callID, int rating, String description);

    void receiveSubtitle(boolean receive);

    int requestNormalUser();

    int requestWhiteBoard();

    void setAudioConfig(RCRTCAudioStreamConfig.Builder audioConfig);

    void setAudioOnly(boolean audioOnly);

    void setCameraOrientation(int cameraDisplayOrientation, int frameOrientation);

    int setChannelProfile(int profile);

    int setEnableBeauty(Boolean enable);

    int setEnableSpeakerphone(boolean status);

    void setJoinType(RCRTCJoinType joinType);

    void setLocalAudioPCMBufferListener(IRCRTCAudioDataListener listener);

    int setLocalRenderMode(int status);

    int setLogFile(String filePath);

    int setLogFilter(int filter);

    void setMultiPlatformLocalVideoView(String tag, View localView);

    void setMultiPlatformRemoteVideoView(String userId, String tag, View videoView);

    void setRTCConfig(RCRTCConfig.Builder builder);

    int setRemoteRenderMode(String uid, int status);

    int setSpeakerphoneVolume(int volume);

    void setSubtitleListener(IRongCallASRListener listener);

    void setUserType(int callUserType);

    /**
     * Also passes a flag selecting texture rendering alongside the video Builder.
     */
    void setVideoConfig(RCRTCVideoStreamConfig.Builder videoConfig, boolean isTextureRender);

    /**
     * Installs the hook whose processVideoFrame result is used in place of each captured frame.
     */
    void setVideoFrameListener(ICallEngineVideoFrameListener iVideoFrameListener);

    View setupLocalVideo();

    /**
     * Looks up the remote view by stream id rather than by user id.
     */
    View setupRemoteVideo(String streamId);

    int startAudioRecording(String path);

    void startCapture();

    int startEchoTest();

    /**
     * There are two preview overloads. This one takes a camera id and a mirror flag and reports
     * only through the callback. The other overload also returns an int.
     */
    void startPreview(int frontCameraId, boolean isMirror, StartCameraCallback callback);

    int startPreview(StartCameraCallback startCameraCallback);

    int startServerRecording(String channelName);

    void startSubtitle(Boolean start, IRCRTCResultCallback callback);

    void startSummarization(IRCRTCResultDataCallback<String> callback);

    void startTranslation(String destLang, IRCRTCResultCallback callback);

    int stopEchoTest();

    int stopPreview();

    int stopServerRecording(String channelName);

    void stopSummarization(IRCRTCResultCallback callback);

    void stopTranslation(IRCRTCResultCallback callback);

    int switchCamera();

    /**
     * This switchCamera form reports through CameraSwitchCallBack. The no-argument form returns an
     * int instead.
     */
    void switchCamera(int frontCameraId, boolean isMirror, CameraSwitchCallBack callBack);

    void switchView(String localUid, String remoteUid);

    void unPublishMediaResource(IMediaResourceListener listener);

    /**
     * Unpublishing takes the stream object itself, unlike publishCustomVideoStream, which takes a
     * tag.
     */
    void unpublishCustomVideoStream(RCRTCOutputStream rcrtcOutputStream, IRCRTCResultCallback resultCallback);
}
