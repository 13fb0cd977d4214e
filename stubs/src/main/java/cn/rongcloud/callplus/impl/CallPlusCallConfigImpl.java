/* Stand-in for the call-plus client's settings, with the setters the library fills from its RTC config. */
package cn.rongcloud.callplus.impl;

import cn.rongcloud.callplus.api.RCCallPlusConfig;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.base.RCRTCParamsType;

import java.util.Map;

public class CallPlusCallConfigImpl extends RCCallPlusConfig {

    public static class Builder extends RCCallPlusConfig.Builder {
        public void enableAutoReconnect(boolean value) {
            put("autoReconnect", value);
        }

        public void enableCamera2(boolean value) {
            put("camera2", value);
        }

        public void enableEncoderTexture(boolean value) {
            put("encoderTexture", value);
        }

        public void enableHardwareDecoder(boolean value) {
            put("hardwareDecoder", value);
        }

        public void enableHardwareEncoder(boolean value) {
            put("hardwareEncoder", value);
        }

        public void enableHardwareEncoderHighProfile(boolean value) {
            put("hardwareEncoderHighProfile", value);
        }

        public void enableLowLatencyRecording(boolean value) {
            put("lowLatencyRecording", value);
        }

        public void enableMicrophone(boolean value) {
            put("microphone", value);
        }

        public void enableSRTP(boolean value) {
            put("sRTP", value);
        }

        public void enableStereo(boolean value) {
            put("stereo", value);
        }

        public void enableTinyStream(boolean value) {
            put("tinyStream", value);
        }

        public void enableVersionMismatch(boolean value) {
            put("versionMismatch", value);
        }

        public void enableVideoStreamAdaptExactOutput(boolean value) {
            put("videoStreamAdaptExactOutput", value);
        }

        public void setAudioBitrate(int value) {
            put("audioBitrate", value);
        }

        public void setAudioCodecType(RCRTCParamsType.AudioCodecType value) {
            put("audioCodecType", value);
        }

        public void setAudioSampleRate(int value) {
            put("audioSampleRate", value);
        }

        public void setAudioSource(int value) {
            put("audioSource", value);
        }

        public void setCustomizedCameraParameter(Map<String, String> value) {
            put("customizedCameraParameter", value);
        }

        public void setHardwareDecoderColor(int value) {
            put("hardwareDecoderColor", value);
        }

        public void setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode value) {
            put("hardwareEncoderBitrateMode", value);
        }

        public void setHardwareEncoderColor(int value) {
            put("hardwareEncoderColor", value);
        }

        public void setHardwareEncoderFrameRate(int value) {
            put("hardwareEncoderFrameRate", value);
        }

        public void setProxy(RCRTCProxy value) {
            put("proxy", value);
        }

        public void setStatusReportInterval(int value) {
            put("statusReportInterval", value);
        }
    }
}
