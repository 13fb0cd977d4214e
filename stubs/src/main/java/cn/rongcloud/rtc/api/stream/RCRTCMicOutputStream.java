/* Stand-in for the RTC media engine's default microphone stream: disabled flag, config, audio data listener. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;

public interface RCRTCMicOutputStream extends RCRTCOutputStream {
    void setMicrophoneDisable(boolean disable);

    boolean isMicrophoneDisabled();

    void setAudioConfig(RCRTCAudioStreamConfig config);

    RCRTCAudioStreamConfig getAudioConfig();

    void setAudioDataListener(IRCRTCAudioDataListener listener);
}
