/* Stand-in for the call-plus client's HW push importance. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusImportanceHW {
    NORMAL,
    LOW;

    /** The constant with that name, or null. */
    public static RCCallPlusImportanceHW getImportanceHW(String name) {
        for (RCCallPlusImportanceHW value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
