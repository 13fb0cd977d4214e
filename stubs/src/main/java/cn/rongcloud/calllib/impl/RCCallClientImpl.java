/* Stand-in for the signalling layer's client: its server runs in-process, so there is no round trip
   and no clock difference to measure. */
package cn.rongcloud.calllib.impl;

import cn.rongcloud.calllib.api.RCRTCCallClient;

public class RCCallClientImpl extends RCRTCCallClient {
    public long getRoundTripTime() {
        return 0;
    }

    public long getGlobalTimeDifference() {
        return 0;
    }
}
