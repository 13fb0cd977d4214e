/* Stand-in for the call-plus client's answer to starting a call. */
package cn.rongcloud.callplus.impl;

import cn.rongcloud.calllib.api.CallErrorCode;
import cn.rongcloud.callplus.api.RCCallPlusCode;
import cn.rongcloud.callplus.api.RCCallPlusUser;

import java.util.List;

public interface CallPlusStartListener {
    void onSuccess(String callId);

    /** Invitees already busy on another call. */
    void OnBusyLineUsers(String callId, List<RCCallPlusUser> busyLineUsers);

    void onFailed(RCCallPlusCode code);

    /** An invitee has blocked this user; no call was placed. */
    void onBlacklisted(CallErrorCode code, String callId);
}
