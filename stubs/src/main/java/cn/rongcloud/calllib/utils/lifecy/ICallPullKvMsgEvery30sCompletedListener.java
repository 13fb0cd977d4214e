/* Stand-in for a signalling-client lifecycle hook: called when the periodic pull has found a call this user is busy on. */
package cn.rongcloud.calllib.utils.lifecy;

import cn.rongcloud.calllib.api.RCCallSessionStatus;

public interface ICallPullKvMsgEvery30sCompletedListener {
    void onData(String currentCallId, RCCallSessionStatus status, String currentCallStateMachine, String busyCallId);
}
