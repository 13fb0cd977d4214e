/* Stand-in for the RTC media engine's local video output stream (custom, and the base of the camera): view and config. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCVideoOutputStreamImpl extends RCStreamImpl implements RCRTCVideoOutputStream {
    private volatile RCRTCBaseView view;
    private volatile RCRTCVideoStreamConfig config;

    public RCVideoOutputStreamImpl(String tag, RCRTCVideoStreamConfig config) {
        super(null, tag, RCRTCMediaType.VIDEO);
        this.config = config;
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        this.view = view;
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return view;
    }

    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        this.config = config;
    }

    public RCRTCVideoStreamConfig getVideoConfig() {
        return config;
    }
}
