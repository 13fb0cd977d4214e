/* Stand-in for the RTC media engine's engine config; its builder keeps what is set. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;

/**
 * Only auto-reconnect and encoder bitrate mode are kept; build passes just these to
 * RCRTCConfigImpl.
 */
public class RCRTCConfig {

    protected RCRTCConfig() {
    }

    public static class Builder {
        private boolean autoReconnect = true;
        private RCRTCParamsType.VideoBitrateMode encoderBitMode = RCRTCParamsType.VideoBitrateMode.VBR;

        public static Builder create() {
            return new Builder();
        }

        public Builder enableAutoReconnect(boolean enable) {
            this.autoReconnect = enable;
            return this;
        }

        public Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode mode) {
            this.encoderBitMode = mode;
            return this;
        }

        public RCRTCConfig build() {
            return new RCRTCConfigImpl(autoReconnect, encoderBitMode);
        }
    }
}
