/*
 * Groups the enums shared across the call layer. CallEngineType, CallMediaType and CallUserType
 * each pair every constant with an int code and offer a static valueOf(int), which scans values()
 * linearly and returns null for an unknown code. That overload sits beside the built-in
 * valueOf(String). CallDisconnectedReason has codes but only getValue, while CallStatus and
 * CallErrorCode have no codes.
 */
package io.rong.calllib;

/**
 * 通话相关的枚举定义
 */
public class RongCallCommon {

    /**
     * 通话结束原因。本端原因与 REMOTE_ 开头的远端原因一一对应。
     */
    public enum CallDisconnectedReason {
        CANCEL(1),
        REJECT(2),
        HANGUP(3),
        BUSY_LINE(4),
        NO_RESPONSE(5),
        NETWORK_ERROR(6),
        INIT_VIDEO_ERROR(7),
        OTHER_DEVICE_HAD_ACCEPTED(8),
        KICKED_BY_SERVER(9),
        /**
         * Each remote code is its local counterpart plus 10: CANCEL 1 pairs with REMOTE_CANCEL 11,
         * up to NETWORK_ERROR 6 and REMOTE_NETWORK_ERROR 16. Codes 7 to 9 have no remote form, and
         * 20 stands alone.
         */
        REMOTE_CANCEL(11),
        REMOTE_REJECT(12),
        REMOTE_HANGUP(13),
        REMOTE_BUSY_LINE(14),
        REMOTE_NO_RESPONSE(15),
        REMOTE_NETWORK_ERROR(16),
        REJECTED_BY_BLACKLIST(20);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 音视频引擎类型
     */
    public enum CallEngineType {
        ENGINE_TYPE_RTC(4);

        private final int value;

        CallEngineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * With a single constant, valueOf(4) returns ENGINE_TYPE_RTC and every other int returns
         * null.
         */
        public static CallEngineType valueOf(int value) {
            for (CallEngineType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 通过 IRongCallListener.onError 通知的错误
     */
    public enum CallErrorCode {
        /**
         * 音视频服务未开通或未生效
         */
        ENGINE_NOT_FOUND
    }

    /**
     * 通话媒体类型
     */
    public enum CallMediaType {
        AUDIO(0),
        VIDEO(1);

        private final int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * CallUserProfile writes -1 for a missing media type, and this lookup turns it back into
         * null. The lookup does not throw.
         */
        public static CallMediaType valueOf(int value) {
            for (CallMediaType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 通话成员的状态
     */
    public enum CallStatus {
        /**
         * These constants have no codes. CallUserProfile parcels them by name, so their names are
         * part of the parcel format.
         */
        IDLE,
        OUTGOING,
        ACCEPTED,
        CONNECTED
    }

    /**
     * 通话成员的身份
     */
    public enum CallUserType {
        /**
         * CallUserProfile writes this 1 into parcels, and the lookup below maps it back.
         */
        NORMAL(1);

        private final int value;

        CallUserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CallUserType valueOf(int value) {
            for (CallUserType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
