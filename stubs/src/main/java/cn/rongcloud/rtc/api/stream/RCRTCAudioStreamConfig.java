/* Stand-in for the RTC media engine's audio stream config; its builder keeps what is set. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;

public class RCRTCAudioStreamConfig {

    protected RCRTCAudioStreamConfig() {
    }

    public static class Builder {
        private boolean echoFilter = true;

        public static Builder create() {
            return new Builder();
        }

        public Builder enableEchoFilter(boolean enable) {
            this.echoFilter = enable;
            return this;
        }

        public RCRTCAudioStreamConfig build() {
            return new RCAudioStreamConfigImpl(echoFilter);
        }
    }
}
