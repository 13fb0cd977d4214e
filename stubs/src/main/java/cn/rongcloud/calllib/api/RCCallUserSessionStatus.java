/* Stand-in for the signalling layer's state of one call user. */
package cn.rongcloud.calllib.api;

public enum RCCallUserSessionStatus {
    IDLE, RINGING, ON_CALL, ENDED
}
