/* Stand-in for the call-plus client's call session. */
package cn.rongcloud.callplus.api;

import java.util.List;

public interface RCCallPlusSession {
    String getCallId();

    RCCallPlusType getCallType();

    RCCallPlusMediaType getMediaType();

    String getCallerUserId();

    String getInvitorUserId();

    List<RCCallPlusUser> getRemoteUserList();

    RCCallPlusSessionStatus getState();
}
