/* Stand-in for the signalling layer's call user: state and end reason, and the remote view bound to
   the user on the call-plus client. */
package cn.rongcloud.calllib.impl;

import android.view.View;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.api.RCTargetInfo;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

public class RCCallUserImpl implements RCCallUser {
    private final String userId;
    private final RCTargetInfo target;
    private volatile RCCallUserSessionStatus status;
    private volatile RCCallReason reason;

    public RCCallUserImpl(String userId, RCCallUserSessionStatus status, RCCallReason reason, RCTargetInfo target) {
        this.userId = userId;
        this.status = status;
        this.reason = reason;
        this.target = target;
    }

    public void setState(RCCallUserSessionStatus status, RCCallReason reason) {
        this.status = status;
        this.reason = reason;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public RCCallUserSessionStatus getUserSessionStatus() {
        return status;
    }

    @Override
    public RCCallReason getEndCallReason() {
        return reason;
    }

    @Override
    public View getVideoView() {
        return ((CallPlusClientImpl) RCCallPlusClient.getInstance()).getRemoteUserVideoView(userId);
    }
}
