/* Stand-in for the RTC media engine's stream resource state: sending (NORMAL) or turned off by its owner. */
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    NORMAL,
    DISABLED
}
