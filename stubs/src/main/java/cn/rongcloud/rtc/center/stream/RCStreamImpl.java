/* Stand-in for the RTC media engine's stream base: owner, tag, media type and published flag. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import io.rong.imlib.RongCoreClient;

public abstract class RCStreamImpl implements RCRTCStream {
    private final String userId;
    private final String tag;
    private final RCRTCMediaType mediaType;
    private volatile boolean published;

    /** A null userId means the signed-in local user. */
    protected RCStreamImpl(String userId, String tag, RCRTCMediaType mediaType) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
    }

    @Override
    public String getUserId() {
        return userId != null ? userId : RongCoreClient.getInstance().getCurrentUserId();
    }

    @Override
    public String getStreamId() {
        return getUserId() + "_" + tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return RCRTCResourceState.NORMAL;
    }

    @Override
    public RCRTCType getType() {
        return DEFAULT_TAG.equals(tag) ? RCRTCType.DEFAULT : RCRTCType.CUSTOM;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getStreamId() + ", " + mediaType + ", " + getResourceState() + "}";
    }
}
