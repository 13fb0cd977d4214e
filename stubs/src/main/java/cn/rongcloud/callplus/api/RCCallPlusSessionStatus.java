/* Stand-in for the call-plus client's call state: CALLING (outgoing) or RINGING (incoming), then
   CONNECTING, ON_CALL and ENDED. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusSessionStatus {
    NONE, IDLE, RINGING, CALLING, CONNECTING, ON_CALL, ENDED, ERROR
}
