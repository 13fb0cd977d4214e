/* Stand-in for the RTC media engine's local output stream. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStream;

public interface RCRTCOutputStream extends RCRTCStream {
    /** True while published in the joined room. */
    boolean isPublished();
}
