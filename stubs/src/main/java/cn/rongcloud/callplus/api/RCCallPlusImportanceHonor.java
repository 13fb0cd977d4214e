/* Stand-in for the call-plus client's Honor push importance. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusImportanceHonor {
    NORMAL,
    LOW;

    /** The constant with that name, or null. */
    public static RCCallPlusImportanceHonor getImportanceHW(String name) {
        for (RCCallPlusImportanceHonor value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
