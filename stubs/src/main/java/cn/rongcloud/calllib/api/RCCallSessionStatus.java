/* Stand-in for the signalling layer's call state (names match RCCallPlusSessionStatus). */
package cn.rongcloud.calllib.api;

public enum RCCallSessionStatus {
    NONE, RINGING, CALLING, CONNECTING, ON_CALL, ENDED
}
