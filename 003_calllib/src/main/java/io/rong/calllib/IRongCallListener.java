package io.rong.calllib;

import android.view.SurfaceView;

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
     * 通话过程中的网络状况，丢包率的回调
     *
     * @param userId 对方用户 id
     * @param lostRate 丢包率，0~100
     */
    void onNetworkReceiveLost(String userId, int lostRate);

    /**
     * 本地流网络状况
     *
     * @param streamType {@link RongCallCommon.CallLocalNetworkStatusType} 本地流网络状况分为视频流和音频流
     * @param lostRate   丢包率，0~100
     */
    void onNetworkSendLost(int streamType, int lostRate);

    /**
     * 首帧远端用户视频数据解码成功回调。
     *
     * @param userId  当前渲染的远端视频流对应的用户 ID。
     * @param width   视频流宽 (px)。
     * @param height  视频流高 (px)。
     */
    public void onFirstRemoteVideoFrame(String userId, int width, int height);
}
