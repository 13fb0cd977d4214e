package io.rong.calllib;

import android.view.SurfaceView;

import java.util.HashMap;

/**
 * 通话状况的监听器
 */
public interface IRongCallListener {
    /**
     * 自己发起的通话已拨出
     *
     * @param callSession 通话的 session 对象
     */
    void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo);

    /**
     * 自己加入通话
     *
     * @param callSession 通话的 session 对象
     */
    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    /**
     * 通话结束
     *
     * @param callSession 通话的 session 对象
     * @param reason 通话结束的原因
     */
    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);

    /**
     * 自己发起的通话，收到远端响铃事件
     *
     * @param userId 远端用户 id
     */
    void onRemoteUserRinging(String userId);

    /**
     * 有用户加入房间
     *
     * @param userId 加入房间用户 id
     * @param mediaType 加入房间用户的媒体类型
     */
    void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo);

    /**
     * 有用户被邀请加入房间，被邀请用户还未接听
     *
     * @param userId 被邀请用户 id
     * @param mediaType 被邀请用户的媒体类型
     */
    void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType);

    /**
     * 有用户离开房间
     *
     * @param userId 离开房间的用户 id
     * @param reason 离开房间的原因
     */
    void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason);

    /**
     * 有通话成员的媒体类型发生了变化
     *
     * @param userId 媒体类型发生变化用户 id
     * @param videoType 变化后的媒体类型
     */
    void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType videoType, SurfaceView remoteVideo);

    /**
     * SDK 运行过程中，发生的错误会通过该方法通知，详细错误描述可参考错误码说明
     *
     * @param errorCode {@link RongCallCommon.CallErrorCode}
     */
    void onError(RongCallCommon.CallErrorCode errorCode);

    /**
     * 远端禁用/开启本地摄像头
     *
     * @param userId 对方用户 id
     * @param muted 是否禁用摄像头
     */
    void onRemoteCameraDisabled(String userId, boolean muted);

    /**
     * 远端禁用/开启本地麦克风
     *
     * @param userId 对方用户 id
     * @param disabled 是否禁用麦克风
     */
    void onRemoteMicrophoneDisabled(String userId, boolean disabled);

    /**
     * 通话过程中的网络状况，丢包率的回调
     *
     * @param userId 对方用户 id
     * @param lostRate 丢包率，0~100
     */
    void onNetworkReceiveLost(String userId, int lostRate);

    /**
     * 本地流网络状况
     *
     * @param lossRate 丢包率
     * @param delay    往返时延 (ms)
     */
    void onNetworkSendLost(int lossRate, int delay);

    /**
     * 首帧远端用户视频数据解码成功回调。
     *
     * @param userId  当前渲染的远端视频流对应的用户 ID。
     * @param width   视频流宽 (px)。
     * @param height  视频流高 (px)。
     */
    public void onFirstRemoteVideoFrame(String userId, int width, int height);

    /**
     * 收到来电，本地尚未接听
     *
     * @param callSession 通话的 session 对象
     * @param localVideo 本地视频 view，可为 null
     */
    void onCallIncoming(RongCallSession callSession, SurfaceView localVideo);

    /**
     * 远端用户发布了视频流
     *
     * @param userId 远端用户 id
     * @param streamId 流 id，格式为 userId_tag
     * @param tag 流的 tag
     * @param videoView 远端视频 view
     */
    void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView videoView);

    /**
     * 远端用户接听了通话
     *
     * @param userId 远端用户 id
     * @param mediaType 远端用户的媒体类型
     */
    void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType mediaType);

    /**
     * 首帧远端用户音频数据解码成功回调。
     *
     * @param userId 远端用户 id
     */
    void onFirstRemoteAudioFrame(String userId);

    /**
     * 本地发送的音量
     *
     * @param audioLevel 音量值
     */
    void onAudioLevelSend(String audioLevel);

    /**
     * 收到的远端用户音量
     *
     * @param audioLevel 用户 id 到音量值的映射
     */
    void onAudioLevelReceive(HashMap<String, String> audioLevel);
}
