/* Stand-in for the call-plus client's media type of a call. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusMediaType {
    AUDIO,
    VIDEO;

    public int getValue() {
        return ordinal();
    }
}
