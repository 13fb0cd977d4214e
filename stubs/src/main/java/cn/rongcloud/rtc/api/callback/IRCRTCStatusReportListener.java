/* Stand-in for the RTC media engine's listener of connection statistics and audio levels. */
package cn.rongcloud.rtc.api.callback;

import java.util.HashMap;

import cn.rongcloud.rtc.api.report.StatusReport;

public abstract class IRCRTCStatusReportListener {
    public void onConnectionStats(StatusReport report) {
    }

    /** Level of the local microphone. */
    public void onAudioInputLevel(String level) {
    }

    /** Levels of the received audio, as the report gives them. */
    public void onAudioReceivedLevel(HashMap<String, String> levels) {
    }
}
