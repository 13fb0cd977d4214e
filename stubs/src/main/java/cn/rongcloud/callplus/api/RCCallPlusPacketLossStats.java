/* Stand-in for the call-plus client's packet loss of one remote user. */
package cn.rongcloud.callplus.api;

public class RCCallPlusPacketLossStats {
    public final float packetLostRate;

    public RCCallPlusPacketLossStats(float packetLostRate) {
        this.packetLostRate = packetLostRate;
    }
}
