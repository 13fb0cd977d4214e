/* Stand-in for the RTC media engine's video stream size: the normal stream or the small one. */
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    NORMAL,
    TINY
}
