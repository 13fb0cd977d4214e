/* Stand-in for the call-plus client's remote user: the signalling user plus camera and microphone state. */
package cn.rongcloud.callplus.impl;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.impl.RCCallUserImpl;
import cn.rongcloud.callplus.api.RCCallPlusUser;

/**
 * Camera and microphone flags are public fields, true by default, set directly by callers; nothing
 * else here changes them.
 */
public class CallPlusUserImpl implements RCCallPlusUser {
    private final RCCallUser callUser;
    public volatile boolean cameraEnabled = true;
    public volatile boolean microphoneEnabled = true;

    public CallPlusUserImpl(RCCallUser callUser) {
        this.callUser = callUser;
    }

    public RCCallUser getCallUser() {
        return callUser;
    }

    public void setState(RCCallUserSessionStatus status, RCCallReason reason) {
        ((RCCallUserImpl) callUser).setState(status, reason);
    }

    @Override
    public String getUserId() {
        return callUser.getUserId();
    }

    public RCCallReason getEndCallReason() {
        return callUser.getEndCallReason();
    }

    @Override
    public boolean cameraEnable() {
        return cameraEnabled;
    }

    @Override
    public boolean microphoneEnable() {
        return microphoneEnabled;
    }
}
