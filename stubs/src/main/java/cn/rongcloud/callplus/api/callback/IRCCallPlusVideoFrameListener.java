/* Stand-in for the call-plus client's captured-video hook: returns the frame to send. */
package cn.rongcloud.callplus.api.callback;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public interface IRCCallPlusVideoFrameListener {
    RCRTCVideoFrame onCaptureFrame(RCRTCVideoFrame frame);
}
