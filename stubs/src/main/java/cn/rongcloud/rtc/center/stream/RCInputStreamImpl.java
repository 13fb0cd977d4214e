/* Stand-in for the RTC media engine's remote input stream (audio, and the base of video): state and subscription. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

public class RCInputStreamImpl extends RCStreamImpl implements RCRTCInputStream {
    private volatile RCRTCResourceState state;
    private volatile boolean subscribed;

    public RCInputStreamImpl(String userId, String tag, RCRTCMediaType mediaType, RCRTCResourceState state) {
        super(userId, tag, mediaType);
        this.state = state;
        setPublished(true);
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return state;
    }

    public void setResourceState(RCRTCResourceState state) {
        this.state = state;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
