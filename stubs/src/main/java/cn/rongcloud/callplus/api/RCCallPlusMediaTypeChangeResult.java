/* Stand-in for the call-plus client's result of a media-type change. */
package cn.rongcloud.callplus.api;

public enum RCCallPlusMediaTypeChangeResult {
    SERVER_ALLOW_MEDIA_TYPE
}
