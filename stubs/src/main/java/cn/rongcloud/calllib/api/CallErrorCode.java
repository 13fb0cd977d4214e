/* Stand-in for the signalling layer's error codes, handed to failure callbacks. */
package cn.rongcloud.calllib.api;

public enum CallErrorCode {
    CALL_NOT_EXIST(10),
    JOIN_ROOM_FAILED(11),
    ENGINE_NOT_INIT(12),
    CAMERA_FAILED(13),
    REJECTED_BY_BLACKLIST(14);

    private final int value;

    CallErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
