/* Stand-in for the call-plus call-summary message: who called whom, the media type and how it ended. */
package cn.rongcloud.callplus.api;

import android.util.Pair;

import io.rong.imlib.model.MessageContent;

public class RCCallPlusSummaryMessageContent extends MessageContent {
    private final String callId;
    private final String callerUserId;
    private final String targetId;
    private final RCCallPlusMediaType mediaType;
    private final boolean selfHangup;
    private final RCCallPlusReason reason;

    public RCCallPlusSummaryMessageContent(String callId, String callerUserId, String targetId,
                                           RCCallPlusMediaType mediaType, boolean selfHangup, RCCallPlusReason reason) {
        this.callId = callId;
        this.callerUserId = callerUserId;
        this.targetId = targetId;
        this.mediaType = mediaType;
        this.selfHangup = selfHangup;
        this.reason = reason;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public RCCallPlusMediaType getMediaType() {
        return mediaType;
    }

    /** Whether the receiving user ended the call, and the end reason. */
    public Pair<Boolean, RCCallPlusReason> getCallPlusEndCallReason() {
        return new Pair<>(selfHangup, reason);
    }
}
