/* Stand-in for the RTC media engine's listener of captured camera frames; it returns the frame to send. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public interface IRCRTCVideoOutputFrameListener {
    /** Capture started. */
    void onStart();

    RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame);

    /** Capture stopped. */
    void onStop();
}
