package io.rong.calllib;

/**
 * 来电监听器
 */
public interface IRongReceivedCallListener {
    /**
     * 收到来电
     *
     * @param callSession 通话的 session 对象
     */
    void onReceivedCall(RongCallSession callSession);

    /**
     * 收到来电，但缺少音视频权限。应用获得权限后调用 RongCallClient.onPermissionGranted()，来电会再次通过 onReceivedCall 送达。
     *
     * @param callSession 通话的 session 对象
     */
    void onCheckPermission(RongCallSession callSession);
}
