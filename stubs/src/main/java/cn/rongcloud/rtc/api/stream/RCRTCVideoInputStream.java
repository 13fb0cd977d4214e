/* Stand-in for the RTC media engine's remote video input stream: its view and which size is received. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public interface RCRTCVideoInputStream extends RCRTCInputStream {
    void setVideoView(RCRTCBaseView view);

    RCRTCBaseView getVideoView();

    void setStreamType(RCRTCStreamType streamType);

    RCRTCStreamType getStreamType();
}
