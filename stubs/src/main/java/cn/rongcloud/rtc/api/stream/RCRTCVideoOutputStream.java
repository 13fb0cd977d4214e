/* Stand-in for the RTC media engine's local video output stream and its preview view. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public interface RCRTCVideoOutputStream extends RCRTCOutputStream {
    void setVideoView(RCRTCBaseView view);

    RCRTCBaseView getVideoView();
}
