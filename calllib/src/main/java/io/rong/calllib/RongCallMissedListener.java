/*
 * Receives the finished session together with the CallDisconnectedReason explaining how it ended.
 */
package io.rong.calllib;

/**
 * 未接来电监听器
 */
public interface RongCallMissedListener {
    void onRongCallMissed(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);
}
