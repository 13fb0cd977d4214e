/* Stand-in for the RTC media engine's built audio stream config: reads back what the builder was given. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;

public class RCAudioStreamConfigImpl extends RCRTCAudioStreamConfig {
    private final boolean echoFilter;

    public RCAudioStreamConfigImpl(boolean echoFilter) {
        this.echoFilter = echoFilter;
    }

    public boolean isEchoFilterEnabled() {
        return echoFilter;
    }

    public String formatLogString() {
        return "echoFilter:" + echoFilter;
    }
}
