/* Stand-in for the RTC media engine's listener of captured microphone audio; it returns the bytes to send. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;

public interface IRCRTCAudioDataListener {
    byte[] onAudioFrame(RCRTCAudioFrame frame);
}
