/* Stand-in for the RTC media engine's speech recognition (subtitle) content: who spoke and the text. */
package cn.rongcloud.rtc.api;

public class RCRTCASRContent {
    private final String userId;
    private final String text;

    public RCRTCASRContent(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
