/* Stand-in for the call-plus client's call record (the stand-in sends none). */
package cn.rongcloud.callplus.api;

public class RCCallPlusCallRecord {
}
