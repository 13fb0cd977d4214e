package io.rong.calllib;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.base.RCRTCParamsType;

/**
 * Turns engine kick notifications into numeric errors on the call engine listener.
 */
public class RongRTCEngineEventHandler extends IRCRTCEngineEventListener {

    private ICallEngineListener callEngineListener;

    /**
     * The listener may be null, in which case kick events are dropped.
     */
    public RongRTCEngineEventHandler(ICallEngineListener engineListener) {
        this.callEngineListener = engineListener;
    }

    @Override
    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason) {
        if (callEngineListener != null) {
            // a kick by the server is reported with its own error code
            if (kickedReason == RCRTCParamsType.RCRTCKickedReason.SERVER) {
                callEngineListener.onError(RongCallEngine.ERROR_KICKED);
            } else {
                // Every reason other than SERVER, including null, is reported as ERROR_ENGINE.
                callEngineListener.onError(RongCallEngine.ERROR_ENGINE);
            }
        }
    }

}
