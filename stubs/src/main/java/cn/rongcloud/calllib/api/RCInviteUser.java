/* Stand-in for the signalling layer's inviter / invitee pair of a call. */
package cn.rongcloud.calllib.api;

public interface RCInviteUser {
    String getInviterUserId();
}
