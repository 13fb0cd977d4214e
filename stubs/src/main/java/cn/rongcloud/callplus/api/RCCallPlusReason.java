/* Stand-in for the call-plus client's reason a call or a user's part in it changed or ended. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusReason {
    CONNECTING(1), ENDED(2), NO_ANSWER(3), MISSED(4), CANCELED(5), DECLINED(6), BUSY_LINE_RINGING(7),
    BUSY_LINE_WAIT(8), ON_DEVICE_DISABLE(9), ON_DEVICE_ENABLE(10), BOUNDARY_ENDED(11), JOIN_RTC_ERROR(12),
    PUBLISH_ERROR(13), SUBSCRIBE_ERROR(14), CONNECTION_ERROR(15), KICKED_BY_SERVER(16), LOGOUT(17),
    OTHER_CLIENT_LOGIN(18), OTHER_CLIENT_CALLING(19),
    /** Carries the same number as the library's blacklist disconnect reason, which it compares by value. */
    REJECTED_BY_BLACKLIST(20),
    OTHER_JOINED_RTC(21), OTHER_CLIENT_IN_RTC(22), ACCEPT_BY_OTHER_CLIENT(23), HANGUP_BY_OTHER_CLIENT(24),
    REMOTE_JOIN_RTC_ERROR(25), REMOTE_PUBLISH_ERROR(26), REMOTE_SUBSCRIBE_ERROR(27), REMOTE_KICKED_BY_SERVER(28),
    REMOTE_CONNECTION_ERROR(29), REMOTE_LOGOUT(30), REMOTE_OTHER_CLIENT_LOGIN(31), REMOTE_OTHER_JOINED_RTC(32),
    REMOTE_OTHER_CLIENT_IN_RTC(33);

    private final int value;

    RCCallPlusReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The reason with that value, or null. */
    public static RCCallPlusReason valueOf(int value) {
        for (RCCallPlusReason reason : values()) {
            if (reason.value == value) {
                return reason;
            }
        }
        return null;
    }
}
