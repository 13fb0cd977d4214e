/* Stand-in for the RTC media engine's holder of parameter enums. */
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {

    public enum AudioCodecType {
        OPUS,
        PCMU
    }

    /** Why the local user was put out of the room: by the server, or by the same user joining on another device. */
    public enum RCRTCKickedReason {
        SERVER,
        OTHER_DEVICE
    }

    public enum VideoBitrateMode {
        CBR,
        VBR
    }
}
