/* Stand-in for the signalling layer's inviter / invitee pair of a call. */
package cn.rongcloud.calllib.impl;

import cn.rongcloud.calllib.api.RCInviteUser;

public class InviteUserInfoImpl implements RCInviteUser {
    private final String inviterUserId;
    private final String inviteeUserId;

    public InviteUserInfoImpl(String inviterUserId, String inviteeUserId) {
        this.inviterUserId = inviterUserId;
        this.inviteeUserId = inviteeUserId;
    }

    @Override
    public String getInviterUserId() {
        return inviterUserId;
    }
}
