/* Stand-in for the RTC media engine's record of a room the local user is in. */
package cn.rongcloud.rtc.base;

public class RCRTCJoinedRoomInfo {
    private final String roomId;
    private final String sessionId;

    public RCRTCJoinedRoomInfo(String roomId, String sessionId) {
        this.roomId = roomId;
        this.sessionId = sessionId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public String toString() {
        return "RCRTCJoinedRoomInfo{roomId=" + roomId + ", sessionId=" + sessionId + "}";
    }
}
