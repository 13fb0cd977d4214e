/* Stand-in for the call-plus client's answer to an invite. */
package cn.rongcloud.callplus.api.callback;

import cn.rongcloud.callplus.api.RCCallPlusCode;
import cn.rongcloud.callplus.api.RCCallPlusUser;

import java.util.List;

public interface IRCCallPlusResultListener {
    void onInvite(RCCallPlusCode code, String callId, List<String> invitedUserIds, List<RCCallPlusUser> busyLineUsers);
}
