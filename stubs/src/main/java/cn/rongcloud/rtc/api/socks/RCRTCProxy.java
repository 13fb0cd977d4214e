/* Stand-in for the RTC media engine's proxy setting; the library only passes it along (none is set here). */
package cn.rongcloud.rtc.api.socks;

public class RCRTCProxy {
}
