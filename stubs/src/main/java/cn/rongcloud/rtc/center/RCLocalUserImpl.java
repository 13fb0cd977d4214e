/* Stand-in for the RTC media engine's local user implementation: adds the user's role in the room. */
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCLocalUserImpl extends RCRTCLocalUser {
    private volatile String role;

    public RCLocalUserImpl(RCRTCRoom room, RCRTCOutputStream... defaultStreams) {
        super(room, defaultStreams);
    }

    public void setRole(String role, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        this.role = role;
        callback.onSuccess();
    }

    public String getRole() {
        return role;
    }
}
