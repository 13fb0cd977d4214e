/* Stand-in for the call-plus client's remote user of a call. */
package cn.rongcloud.callplus.api;

public interface RCCallPlusUser {
    String getUserId();

    boolean cameraEnable();

    boolean microphoneEnable();
}
