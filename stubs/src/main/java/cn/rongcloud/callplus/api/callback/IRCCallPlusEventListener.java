/* Stand-in for the call-plus client's call events, called on the client thread. */
package cn.rongcloud.callplus.api.callback;

import cn.rongcloud.callplus.api.RCCallPlusCallRecord;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusMediaTypeChangeResult;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;

public interface IRCCallPlusEventListener {
    void onReceivedCall(RCCallPlusSession session, String extra);

    void onCallConnected(RCCallPlusSession session);

    void onRemoteUserInvited(String callId, ArrayList<String> inviteeUserList, String inviterUserId);

    void onRemoteUserStateChanged(String callId, String userId, RCCallPlusUserSessionStatus status, RCCallPlusReason reason);

    void onCallEnded(RCCallPlusSession session, RCCallPlusReason reason);

    void onReceivedCallRecord(RCCallPlusCallRecord record);

    void onRemoteMicrophoneStateChanged(String callId, String userId, boolean disabled);

    void onRemoteCameraStateChanged(String callId, String userId, boolean disabled);

    void onReceivedChangeMediaTypeRequest(String transactionId, String userId, RCCallPlusMediaType mediaType);

    void onReceivedChangeMediaTypeResult(String transactionId, String userId, RCCallPlusMediaType mediaType,
                                         RCCallPlusMediaTypeChangeResult result);

    void onCallTypeChanged(String callId, RCCallPlusType callType);

    void onFirstLocalVideoFrame(int width, int height);

    void onFirstRemoteAudioFrame(String userId);

    void onFirstRemoteVideoFrame(String userId, int width, int height);

    void onUserAudioLevelChanged(HashMap<String, Integer> levels);

    void onCallStartTimeFromServer(long time);

    void onCallFirstFrameTimeFromServer(long time);

    /** A call-summary message; the library's event proxy declares this method and handles it. */
    default void onReceivedCallPlusSummaryMessage(Message message) {
    }
}
