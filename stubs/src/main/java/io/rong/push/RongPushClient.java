/* Stand-in for the IM client's push client: only its conversation type is used. */
package io.rong.push;

public class RongPushClient {
    public enum ConversationType {
        NONE(0),
        PRIVATE(1),
        GROUP(2);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        /** The type with this value; NONE for an unknown value. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
