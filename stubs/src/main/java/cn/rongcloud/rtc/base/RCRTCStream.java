/* Stand-in for the RTC media engine's stream: what local output and remote input streams share. */
package cn.rongcloud.rtc.base;

public interface RCRTCStream {
    /** Tag of the default camera and microphone streams. */
    String DEFAULT_TAG = "RongCloudRTC";

    /** DEFAULT for the default-tagged streams, CUSTOM for any other tag. */
    enum RCRTCType {
        DEFAULT,
        CUSTOM
    }

    /** userId + "_" + tag. */
    String getStreamId();

    String getTag();

    String getUserId();

    RCRTCMediaType getMediaType();

    RCRTCResourceState getResourceState();

    RCRTCType getType();
}
