/* Stand-in for the RTC media engine's live translation content: who spoke, the translated text and its language. */
package cn.rongcloud.rtc.api;

public class RCRTCRealtimeTranslationContent {
    private final String userId;
    private final String text;
    private final String languageCode;

    public RCRTCRealtimeTranslationContent(String userId, String text, String languageCode) {
        this.userId = userId;
        this.text = text;
        this.languageCode = languageCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
