/*
 * Event sink that ICallEngine.create receives. Many of its methods match IRongCallListener ones by
 * name, but here user and media types arrive as plain ints. onFirstRemoteVideoFrame also carries
 * an elapsed value, and camera-stream unpublishing has its own callback next to the general one.
 */
package io.rong.calllib;

import java.util.HashMap;

/**
 * RongCallEngine 把房间与引擎事件转成此监听器的调用
 */
public interface ICallEngineListener {
    void onJoinChannelSuccess(String channel, String sessionId, int elapsed);

    void onLeaveChannel(int reason);

    void onError(int errorCode);

    void sendinInvite();

    void onUserJoined(String userId, int userType, int mediaType);

    void onUserOffline(String userId, int reason);

    void onRemoteUserPublishStream(String userId, String streamId, String tag);

    void onRemoteUserUnpublishStream(String userId, String streamId, String tag);

    void onRemoteUserUnpublishCameraStream(String userId, String streamId, String tag);

    void onUserMuteAudio(String userId, boolean muted);

    void onUserMuteVideo(String userId, boolean muted);

    void onFirstRemoteVideoFrame(String userId, int width, int height, int elapsed);

    void onFirstRemoteAudioFrame(String userId);

    void onNetworkSendLost(int lossRate, int delay);

    void onNetworkReceiveLost(String userId, int lossRate);

    void onAudioLevelSend(String audioLevel);

    /**
     * Keys and values are both strings here, with no enum or numeric conversion.
     */
    void onAudioLevelReceive(HashMap<String, String> audioLevel);
}
