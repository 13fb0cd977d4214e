/* Stand-in for the RTC media engine's default microphone stream: disabled flag, config and audio data listener; no real microphone. */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;

/**
 * No microphone is opened: disabling only flips a flag that getResourceState and capture read,
 * while the real stream mutes actual audio capture.
 */
public class RCMicOutputStreamImpl extends RCStreamImpl implements RCRTCMicOutputStream {
    private volatile boolean disabled;
    private volatile RCRTCAudioStreamConfig config = RCRTCAudioStreamConfig.Builder.create().build();
    private volatile IRCRTCAudioDataListener audioDataListener;

    public RCMicOutputStreamImpl() {
        super(null, DEFAULT_TAG, RCRTCMediaType.AUDIO);
    }

    @Override
    public void setMicrophoneDisable(boolean disable) {
        disabled = disable;
    }

    @Override
    public boolean isMicrophoneDisabled() {
        return disabled;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return disabled ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL;
    }

    @Override
    public void setAudioConfig(RCRTCAudioStreamConfig config) {
        this.config = config;
    }

    @Override
    public RCRTCAudioStreamConfig getAudioConfig() {
        return config;
    }

    @Override
    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        audioDataListener = listener;
    }

    /** A captured frame goes through the audio data listener; none while the microphone is disabled. */
    public byte[] capture(RCRTCAudioFrame frame) {
        if (disabled) {
            return null;
        }
        IRCRTCAudioDataListener listener = audioDataListener;
        return listener == null ? frame.getBytes() : listener.onAudioFrame(frame);
    }
}
