/* Stand-in for the RTC media engine's CDN input stream; never produced here. */
package cn.rongcloud.rtc.api.stream;

public interface RCRTCCDNInputStream extends RCRTCInputStream {
}
