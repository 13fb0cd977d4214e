/* Stand-in for the RTC media engine's engine-level event listener. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public abstract class IRCRTCEngineEventListener {
    /** The local user was put out of room roomId. */
    public abstract void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason kickedReason);
}
