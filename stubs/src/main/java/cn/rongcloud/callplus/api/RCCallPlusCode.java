/* Stand-in for the call-plus client's request result codes. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusCode {
    SUCCESS,
    /** The call service is switched off. */
    RTC_SERVICE_UNAVAILABLE,
    NOT_CONNECTED,
    CALL_IN_PROGRESS,
    CALL_NOT_EXIST,
    PARAMETER_ERROR
}
