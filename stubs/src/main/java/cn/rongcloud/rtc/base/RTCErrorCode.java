/* Stand-in for the RTC media engine's error codes: each with a value and a reason. */
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    OK(0, "success"),
    UnknownError(-1, "unknown error"),
    RongRTCCodeParameterError(40001, "parameter error"),
    RongRTCCodeNotInit(40002, "engine not initialized or user not signed in"),
    RongRTCCodeServiceNotOpened(40010, "RTC service not opened"),
    RongRTCCodeNotInRoom(40020, "not in room"),
    RongRTCCodeHttpTimeoutError(40030, "http request timed out"),
    RongRTCCodeHttpError(40031, "http request failed");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}
