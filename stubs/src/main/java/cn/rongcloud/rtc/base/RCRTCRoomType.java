/* Stand-in for the RTC media engine's room type. */
package cn.rongcloud.rtc.base;

public enum RCRTCRoomType {
    MEETING(0),
    CROSS_MEETING(1);

    private final int roomType;

    RCRTCRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomType() {
        return roomType;
    }
}
