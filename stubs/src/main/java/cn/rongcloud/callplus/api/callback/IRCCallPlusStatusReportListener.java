/* Stand-in for the call-plus client's network status reports. */
package cn.rongcloud.callplus.api.callback;

import cn.rongcloud.callplus.api.RCCallPlusPacketLossStats;

import java.util.HashMap;

public interface IRCCallPlusStatusReportListener {
    /** Packet loss of the streams received from each remote user. */
    void onReceivePacketLoss(HashMap<String, RCCallPlusPacketLossStats> stats);

    void onSendPacketLoss(long lossRate, int delay);
}
