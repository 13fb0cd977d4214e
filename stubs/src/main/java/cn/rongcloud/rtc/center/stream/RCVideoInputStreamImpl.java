/* Stand-in for the RTC media engine's remote video input stream: adds its view and received size. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCVideoInputStreamImpl extends RCInputStreamImpl implements RCRTCVideoInputStream {
    private volatile RCRTCBaseView view;
    private volatile RCRTCStreamType streamType = RCRTCStreamType.NORMAL;

    public RCVideoInputStreamImpl(String userId, String tag, RCRTCResourceState state) {
        super(userId, tag, RCRTCMediaType.VIDEO, state);
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        this.view = view;
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return view;
    }

    @Override
    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    @Override
    public RCRTCStreamType getStreamType() {
        return streamType;
    }
}
