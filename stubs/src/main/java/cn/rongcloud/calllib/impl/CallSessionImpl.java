/* Stand-in for the signalling layer's call record: plain fields that the call-plus client stand-in
   reads and updates. Secret chat, push origin, server time and sync data are taken but not used. */
package cn.rongcloud.calllib.impl;

import cn.rongcloud.calllib.api.RCCallSessionStatus;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.calllib.api.RCInviteUser;
import cn.rongcloud.calllib.api.RCSecretChat;

import java.util.List;

public class CallSessionImpl {
    public final String callId;
    public final RCInviteUser inviter;
    /** RCCallPlusType and RCCallPlusMediaType values. */
    public final int callType;
    public volatile int mediaType;
    public final String extra;
    public final List<RCCallUser> users;
    public final String callerUserId;
    public volatile RCCallSessionStatus status;
    public volatile long startTime;
    public volatile long activeTime;
    public volatile long endTime;
    public volatile long firstFrameTime;
    public volatile boolean selfHangup;

    public CallSessionImpl(String callId, RCInviteUser inviter, int callType, int mediaType, RCSecretChat secretChat,
                           String extra, List<RCCallUser> users, String callerUserId, boolean fromPush, int status,
                           long startTime, long activeTime, long endTime, long firstFrameTime, long serverTime,
                           boolean selfHangup, String syncData) {
        this.callId = callId;
        this.inviter = inviter;
        this.callType = callType;
        this.mediaType = mediaType;
        this.extra = extra;
        this.users = users;
        this.callerUserId = callerUserId;
        this.status = RCCallSessionStatus.values()[status];
        this.startTime = startTime;
        this.activeTime = activeTime;
        this.endTime = endTime;
        this.firstFrameTime = firstFrameTime;
        this.selfHangup = selfHangup;
    }
}
