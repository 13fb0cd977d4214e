/*
 * Sends call signalling messages through the IM handler and turns the result of the send into
 * reports and callbacks. sendSignalMessage gives the message to IHandler.sendMessageOption with a
 * callback stub. On success it reports CODE_SUCCESS and passes the sender id and media id to the
 * SignalCallback. On error it logs, reports against the call session when one is given, and passes
 * the error code on. Each message-type constant picks both the report tag and the error text
 * through two switch helpers.
 */
package io.rong.calllib;

import android.os.RemoteException;

import io.rong.common.RLog;
import io.rong.imlib.IHandler;
import io.rong.imlib.ISendMessageCallback;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SendMessageOption;

public class SignalUtils {
    /**
     * These strings are matched by string switch in tag and getSendMessageErrorDes, so the value
     * passed as messageType must equal one of them exactly to get its own tag and text.
     */
    public static final String MESSAGE_TYPE_INVITE = "invite";
    public static final String MESSAGE_TYPE_HANGUP = "hangup";
    public static final String MESSAGE_TYPE_HANGUP_WHEN_IN_CALL = "HangupWhenInCall";
    public static final String MESSAGE_TYPE_MODIFY_MEMBER = "modifyMember";
    public static final String MESSAGE_TYPE_RINGING = "ringing";
    public static final String MESSAGE_TYPE_ACCEPT = "accept";
    public static final String MESSAGE_TYPE_CHANGE_MEDIA_TYPE = "ChangeMediaType";
    public static final String TAG = "SignalUtils";

    /**
     * messageType must not be null: a string switch on null throws NullPointerException, and here
     * that would happen inside the send callbacks. pushContent, pushData and option are passed to
     * the handler unchanged.
     */
    public static void sendSignalMessage(final IHandler libStub,
                                         Message message,
                                         String pushContent,
                                         String pushData,
                                         SendMessageOption option,
                                         final String messageType,
                                         final RongCallSession callSession,
                                         final RongCallManager.SignalCallback callback) {
        try {
            // With no handler, the method returns quietly; neither callback.onSuccess nor
            // callback.onError is called.
            if (libStub == null) {
                RLog.i(TAG, "sendSignalMessage->libStub == null");
                return;
            }

            libStub.sendMessageOption(message, pushContent, pushData, option, new ISendMessageCallback.Stub() {

                @Override
                public void onAttached(Message message) {
                    RLog.i(TAG, messageType + "->onAttached->libStub.sendMessageOptio");
                }

                @Override
                public void onSuccess(Message message) {

                    // Success is reported with CODE_SUCCESS under the tag mapped from messageType.
                    ReportUtil.libRes(tag(messageType), "code|callId", ReportUtil.CODE_SUCCESS, RongCallManager.getInstance().getRoomId());

                    if (callback != null) {
                        // The media id is derived from the sent message by RongCallManager and is
                        // handed over together with the sender's user id.
                        String mediaId = RongCallManager.getInstance().getMediaId(message);
                        callback.onSuccess(message.getSenderUserId(), mediaId);
                    }
                }

                @Override
                public void onError(Message message, int errorCode) {
                    RLog.i(TAG, getSendMessageErrorDes(messageType) + "->libStub.sendMessageOption errorCode=" + errorCode);

                    // The report needs the session's target id and conversation type, so it is
                    // sent only when a session is given; callback.onError below runs either way.
                    if (callSession != null) {
                        ReportUtil.appError(tag(messageType), 3, "code|targetId|conversationType|callId|desc",
                                errorCode,
                                callSession.getTargetId(),
                                callSession.getConversationType(),
                                RongCallManager.getInstance().getRoomId(),
                                getSendMessageErrorDes(messageType));
                    }

                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        } catch (RemoteException e) {
            // A RemoteException from the handler call is only logged; the callback hears nothing,
            // just as when the handler is null.
            RLog.e(TAG, messageType + " sendMessage exception" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Maps a message type to its report tag; ChangeMediaType and any unknown type fall through to
     * START_CALL. For example, tag("ringing") gives CALL_RINGING, while tag("ChangeMediaType")
     * gives START_CALL.
     */
    private static ReportUtil.TAG tag(String messageType) {
        switch (messageType) {
            case MESSAGE_TYPE_INVITE:
                return ReportUtil.TAG.START_CALL;
            case MESSAGE_TYPE_HANGUP:
                return ReportUtil.TAG.HANGUP_CALL;
            case MESSAGE_TYPE_MODIFY_MEMBER:
                return ReportUtil.TAG.MODIFY_MEMBER;
            case MESSAGE_TYPE_RINGING:
                return ReportUtil.TAG.CALL_RINGING;
            case MESSAGE_TYPE_ACCEPT:
                return ReportUtil.TAG.ACCEPT_CALL;
            case MESSAGE_TYPE_HANGUP_WHEN_IN_CALL:
                return ReportUtil.TAG.HANGUP_CALL_IN_CALL;
        }
        return ReportUtil.TAG.START_CALL;
    }

    /**
     * Builds the text used in the error log and report; an unknown type keeps the generic "send
     * message error".
     */
    private static String getSendMessageErrorDes(String messageType) {
        String errorDes = "send message error";
        switch (messageType) {
            case MESSAGE_TYPE_INVITE:
                errorDes = "send invite message error";
                break;
            case MESSAGE_TYPE_HANGUP:
                errorDes = "send hangup message error";
                break;
            case MESSAGE_TYPE_MODIFY_MEMBER:
                errorDes = "send modifyMember message error";
                break;
            case MESSAGE_TYPE_RINGING:
                errorDes = "send ringing message error";
                break;
            case MESSAGE_TYPE_ACCEPT:
                errorDes = "send accept message error";
                break;
            case MESSAGE_TYPE_HANGUP_WHEN_IN_CALL:
                errorDes = "send hangup when in call message error";
                break;
            case MESSAGE_TYPE_CHANGE_MEDIA_TYPE:
                errorDes = "send changeMediaType message error";
                break;
        }
        return errorDes;
    }
}
