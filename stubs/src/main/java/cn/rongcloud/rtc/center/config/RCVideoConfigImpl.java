/* Stand-in for the RTC media engine's built video stream config: reads back what the builder was given. */
package cn.rongcloud.rtc.center.config;

import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;

public class RCVideoConfigImpl extends RCRTCVideoStreamConfig {
    private final int videoFps;
    private final int maxRate;

    public RCVideoConfigImpl(int videoFps, int maxRate) {
        this.videoFps = videoFps;
        this.maxRate = maxRate;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public String formatLogString() {
        return "videoFps:" + videoFps + ", maxRate:" + maxRate;
    }
}
