/* Stand-in for the call-plus client's captured-audio hook: returns the bytes to send. */
package cn.rongcloud.callplus.api.callback;

import cn.rongcloud.callplus.api.RCCallPlusAudioFrame;

public interface IRCCallPlusAudioFrameListener {
    byte[] onAudioFrame(RCCallPlusAudioFrame frame);
}
