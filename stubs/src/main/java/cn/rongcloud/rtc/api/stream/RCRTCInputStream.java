/* Stand-in for the RTC media engine's remote input stream. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;

public interface RCRTCInputStream extends RCRTCStream {
    /** True while the local user is subscribed to it. */
    boolean isSubscribed();
}
