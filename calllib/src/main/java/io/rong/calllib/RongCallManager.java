/*
 * Answers questions about the active call for signalling code without keeping any state. Each call
 * fetches the current session from RongCallClient again, so results follow whatever session is
 * live at that moment. The single instance is created eagerly at class load.
 */
package io.rong.calllib;

import io.rong.imlib.model.Message;

/**
 * 信令消息发送所需的当前通话信息
 */
public class RongCallManager {
    private static final RongCallManager INSTANCE = new RongCallManager();

    public static RongCallManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 当前通话的 callId；没有通话时为 null
     */
    public String getRoomId() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // Returns null with no session. Utils.getRoomId returns an empty string in the same case.
        return session == null ? null : session.getCallId();
    }

    /**
     * @return 消息发送者在当前通话成员中的 mediaId；找不到时为 null
     */
    public String getMediaId(Message message) {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session == null || message == null || session.getParticipantProfileList() == null) {
            return null;
        }
        // Linear scan in list order: the first profile whose userId equals the sender wins, and
        // profiles with a null userId are skipped.
        for (CallUserProfile profile : session.getParticipantProfileList()) {
            if (profile.getUserId() != null && profile.getUserId().equals(message.getSenderUserId())) {
                return profile.getMediaId();
            }
        }
        return null;
    }

    /**
     * 信令消息的发送结果
     */
    public interface SignalCallback {
        void onSuccess(String senderId, String mediaId);

        void onError(int errorCode);
    }
}
