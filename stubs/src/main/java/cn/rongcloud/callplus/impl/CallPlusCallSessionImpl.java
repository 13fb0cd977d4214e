/* Stand-in for the call-plus client's call session: the signalling call record and its remote users. */
package cn.rongcloud.callplus.impl;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallSessionStatus;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.api.RCSecretChat;
import cn.rongcloud.calllib.api.RCTargetInfo;
import cn.rongcloud.calllib.api.RCTargetType;
import cn.rongcloud.calllib.impl.CallSessionImpl;
import cn.rongcloud.calllib.impl.InviteUserInfoImpl;
import cn.rongcloud.calllib.impl.RCCallUserImpl;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusSessionStatus;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import io.rong.imlib.RongCoreClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallPlusCallSessionImpl implements RCCallPlusSession {
    public final CallSessionImpl call;
    private final List<RCCallPlusUser> remoteUsers = new CopyOnWriteArrayList<>();
    /** The push settings the call was placed with (null for an incoming call). */
    public volatile RCCallPlusPushConfig pushConfig;

    public CallPlusCallSessionImpl(CallSessionImpl call) {
        this.call = call;
        for (RCCallUser user : call.users) {
            remoteUsers.add(new CallPlusUserImpl(user));
        }
    }

    /** A new call of the signed-in user, started now, with no remote users yet. */
    public static CallPlusCallSessionImpl create(String callId, String inviterUserId, String callerUserId, RCCallPlusType type,
                                                 RCCallPlusMediaType mediaType, String extra, RCCallSessionStatus status) {
        String self = RongCoreClient.getInstance().getCurrentUserId();
        return new CallPlusCallSessionImpl(new CallSessionImpl(callId, new InviteUserInfoImpl(inviterUserId, self),
                type.getValue(), mediaType.getValue(), new RCSecretChat(false, ""), extra, new ArrayList<RCCallUser>(),
                callerUserId, false, status.ordinal(), System.currentTimeMillis(), 0, 0, 0, 0, false, ""));
    }

    public CallPlusUserImpl addUser(String userId, RCCallUserSessionStatus status) {
        CallPlusUserImpl user = new CallPlusUserImpl(new RCCallUserImpl(userId, status, RCCallReason.NONE,
                new RCTargetInfo(userId, RCTargetType.PERSONAL)));
        remoteUsers.add(user);
        return user;
    }

    /** The remote user with that id, or null. */
    public CallPlusUserImpl getUser(String userId) {
        for (RCCallPlusUser user : remoteUsers) {
            if (user.getUserId().equals(userId)) {
                return (CallPlusUserImpl) user;
            }
        }
        return null;
    }

    @Override
    public String getCallId() {
        return call.callId;
    }

    @Override
    public RCCallPlusType getCallType() {
        return RCCallPlusType.values()[call.callType];
    }

    @Override
    public RCCallPlusMediaType getMediaType() {
        return RCCallPlusMediaType.values()[call.mediaType];
    }

    @Override
    public String getCallerUserId() {
        return call.callerUserId;
    }

    @Override
    public String getInvitorUserId() {
        return call.inviter.getInviterUserId();
    }

    @Override
    public List<RCCallPlusUser> getRemoteUserList() {
        return remoteUsers;
    }

    @Override
    public RCCallPlusSessionStatus getState() {
        return RCCallPlusSessionStatus.valueOf(call.status.name());
    }

    public String getExtra() {
        return call.extra;
    }

    public boolean isSelfHangup() {
        return call.selfHangup;
    }

    public long getStartCallLocalTime() {
        return call.startTime;
    }

    public long getActiveCallLocalTime() {
        return call.activeTime;
    }

    public long getCallFirstFrameTime() {
        return call.firstFrameTime;
    }

    public long getEnCallLocalTime() {
        return call.endTime;
    }
}
