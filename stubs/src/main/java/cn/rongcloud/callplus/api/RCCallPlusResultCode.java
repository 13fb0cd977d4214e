/* Stand-in for the call-plus client's result codes of synchronous calls. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusResultCode {
    SUCCESS,
    UNKNOWN,
    /** The client is not initialized. */
    NOT_INIT
}
