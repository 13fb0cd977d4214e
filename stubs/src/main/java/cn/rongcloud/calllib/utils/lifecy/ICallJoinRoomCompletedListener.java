/* Stand-in for a signalling-client lifecycle hook: called when this side has joined the call's RTC room. */
package cn.rongcloud.calllib.utils.lifecy;

public interface ICallJoinRoomCompletedListener {
    void onJoinRoomCompleted(String callId);
}
