/* Stand-in for the RTC media engine's join type: joining kicks the same user out on another device. */
package cn.rongcloud.rtc.base;

public enum RCRTCJoinType {
    KICK(0);

    private final int value;

    RCRTCJoinType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
