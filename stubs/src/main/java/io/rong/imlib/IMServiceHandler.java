/* Stand-in for the IM service: "sends" messages for the signed-in user; no server behind it. */
package io.rong.imlib;

import android.os.RemoteException;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.SendMessageOption;

public class IMServiceHandler implements IHandler {
    public static final int ERROR_NO_TARGET = 1;
    public static final int ERROR_NO_CONTENT = 2;

    /**
     * Attaches the message (sender = signed-in user, SENDING), then answers onSuccess with the
     * message SENT and its sent time, or onError(FAILED) when it has no target id or no content.
     * Callbacks run on the calling thread before this returns.
     */
    @Override
    public void sendMessageOption(Message message, String pushContent, String pushData,
                                  SendMessageOption option, ISendMessageCallback callback) throws RemoteException {
        // pushContent, pushData and option are ignored here, unlike the IM service, which uses
        // them.
        if (message == null) {
            callback.onError(null, ERROR_NO_CONTENT);
            return;
        }
        message.setSenderUserId(RongCoreClient.getInstance().getCurrentUserId());
        message.setSentStatus(Message.SentStatus.SENDING);
        callback.onAttached(message);
        String targetId = message.getTargetId();
        int error = targetId == null || targetId.isEmpty() ? ERROR_NO_TARGET
                : message.getContent() == null ? ERROR_NO_CONTENT : 0;
        if (error != 0) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, error);
            return;
        }
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENT);
        callback.onSuccess(message);
    }
}
