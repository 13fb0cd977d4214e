/* Stand-in for the call-plus client's state of a remote user, as its events report it. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusUserSessionStatus {
    IDLE, RINGING, CONNECTING, ENDED, CANCELED, DECLINED, ERROR, NO_ANSWER, MISSED, BUSY_LINE_RINGING, BUSY_LINE_WAIT
}
