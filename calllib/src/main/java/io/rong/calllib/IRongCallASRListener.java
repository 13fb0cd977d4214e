/*
 * Registered through ICallEngine.setSubtitleListener. Start and stop events for summarization
 * carry a task id, and failures arrive as an integer error code rather than through the RTC result
 * callbacks.
 */
package io.rong.calllib;

import cn.rongcloud.rtc.api.RCRTCASRContent;
import cn.rongcloud.rtc.api.RCRTCRealtimeTranslationContent;

/**
 * 字幕、翻译与总结的监听器
 */
public interface IRongCallASRListener {
    void onReceiveStartASR();

    void onReceiveStopASR();

    void onReceiveASRContent(RCRTCASRContent content);

    void onReceiveRealtimeTranslationContent(RCRTCRealtimeTranslationContent content);

    void onReceiveStartSummarization(String taskId);

    void onReceiveStopSummarization(String taskId);

    void onASRError(int errorCode);
}
