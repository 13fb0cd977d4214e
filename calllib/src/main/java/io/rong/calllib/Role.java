/*
 * Defines two call roles, each carrying a fixed string tag that getTag returns.
 */
package io.rong.calllib;

public enum Role {
    INVITER("RC_CallInvter"),
    INVITEE("RC_CallInvitee");

    private String tag;

    Role(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
