/* Stand-in for the RTC media engine's built engine config: what the builder was given, the rest at its defaults. */
package cn.rongcloud.rtc.center.config;

import android.media.MediaRecorder;

import java.util.HashMap;
import java.util.Map;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCConfigImpl extends RCRTCConfig {
    private final boolean autoReconnect;
    private final RCRTCParamsType.VideoBitrateMode encoderBitMode;
    // Settings the builder does not offer keep these defaults.
    private final boolean microphoneEnable = true;
    private final int audioBitrate = 32;
    private final int audioSampleRate = 48000;
    private final boolean stereo = false;
    private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private final boolean encoderHighProfile = false;
    private final boolean hardWareDecoder = true;
    private final boolean hardWareEncoder = true;
    private final int encoderColor = 0;
    private final int encoderFrameRate = 15;
    private final boolean encoderTexture = true;
    private final int decoderColor = 0;
    private final Map<String, String> customizedCameraParameter = new HashMap<>();
    private final int statusReportInterval = 1000;
    private final boolean srtpEnable = false;
    private final boolean lowLatencyRecording = false;
    private final RCRTCParamsType.AudioCodecType audioCodecType = RCRTCParamsType.AudioCodecType.OPUS;
    private final boolean enableVersionMismatch = false;
    private final RCRTCProxy proxy = null;
    private final boolean videoStreamAdaptExactOutput = false;
    private final boolean enableCamera2 = false;

    public RCRTCConfigImpl(boolean autoReconnect, RCRTCParamsType.VideoBitrateMode encoderBitMode) {
        this.autoReconnect = autoReconnect;
        this.encoderBitMode = encoderBitMode;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public RCRTCParamsType.VideoBitrateMode getEncoderBitMode() {
        return encoderBitMode;
    }

    public boolean isMicrophoneEnable() {
        return microphoneEnable;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public boolean isStereo() {
        return stereo;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public boolean isEncoderHighProfile() {
        return encoderHighProfile;
    }

    public boolean isHardWareDecoder() {
        return hardWareDecoder;
    }

    public boolean isHardWareEncoder() {
        return hardWareEncoder;
    }

    public int getEncoderColor() {
        return encoderColor;
    }

    public int getEncoderFrameRate() {
        return encoderFrameRate;
    }

    public boolean isEncoderTexture() {
        return encoderTexture;
    }

    public int getDecoderColor() {
        return decoderColor;
    }

    public Map<String, String> getCustomizedCameraParameter() {
        return customizedCameraParameter;
    }

    public int getStatusReportInterval() {
        return statusReportInterval;
    }

    public boolean isSRTPEnable() {
        return srtpEnable;
    }

    public boolean isLowLatencyRecordingEnabled() {
        return lowLatencyRecording;
    }

    public RCRTCParamsType.AudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public boolean isEnableVersionMismatch() {
        return enableVersionMismatch;
    }

    public RCRTCProxy getProxy() {
        return proxy;
    }

    public boolean isEnableVideoStreamAdaptExactOutput() {
        return videoStreamAdaptExactOutput;
    }

    public boolean isEnableCamera2() {
        return enableCamera2;
    }

    public String formatLogString() {
        return "autoReconnect:" + autoReconnect + ", encoderBitMode:" + encoderBitMode
                + ", microphoneEnable:" + microphoneEnable + ", audioBitrate:" + audioBitrate
                + ", audioSampleRate:" + audioSampleRate + ", stereo:" + stereo + ", audioSource:" + audioSource
                + ", encoderHighProfile:" + encoderHighProfile + ", hardWareDecoder:" + hardWareDecoder
                + ", hardWareEncoder:" + hardWareEncoder + ", encoderColor:" + encoderColor
                + ", encoderFrameRate:" + encoderFrameRate + ", encoderTexture:" + encoderTexture
                + ", decoderColor:" + decoderColor + ", customizedCameraParameter:" + customizedCameraParameter
                + ", statusReportInterval:" + statusReportInterval + ", srtpEnable:" + srtpEnable
                + ", lowLatencyRecording:" + lowLatencyRecording + ", audioCodecType:" + audioCodecType
                + ", enableVersionMismatch:" + enableVersionMismatch + ", proxy:" + proxy
                + ", videoStreamAdaptExactOutput:" + videoStreamAdaptExactOutput + ", enableCamera2:" + enableCamera2;
    }
}
