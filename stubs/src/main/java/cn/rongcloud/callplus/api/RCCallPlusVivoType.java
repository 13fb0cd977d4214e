/* Stand-in for the call-plus client's vivo push type. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusVivoType {
    OPERATE,
    SYSTEM
}
