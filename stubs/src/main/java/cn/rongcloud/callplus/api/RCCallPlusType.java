/* Stand-in for the call-plus client's kind of call: one-to-one or group. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusType {
    PRIVATE,
    MULTI;

    public int getValue() {
        return ordinal();
    }
}
