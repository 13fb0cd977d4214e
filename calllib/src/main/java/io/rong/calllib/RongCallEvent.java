/*
 * Holds integer call-event codes; EVENT_INVITE is 101, an invitation to join.
 */
package io.rong.calllib;

public class RongCallEvent {
    /**
     * 被邀请加入通话
     */
    public static final int EVENT_INVITE = 101;
}
