/* Stand-in for the RTC media engine's video stream config; its builder keeps what is set. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;

public class RCRTCVideoStreamConfig {

    protected RCRTCVideoStreamConfig() {
    }

    public static class Builder {
        private int videoFps = 15;
        private int maxRate = 1000;

        public static Builder create() {
            return new Builder();
        }

        public Builder setVideoFps(int fps) {
            this.videoFps = fps;
            return this;
        }

        /** Highest bitrate, in kbps. */
        public Builder setMaxRate(int kbps) {
            this.maxRate = kbps;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return new RCVideoConfigImpl(videoFps, maxRate);
        }
    }
}
