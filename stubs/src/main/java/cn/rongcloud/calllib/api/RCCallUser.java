/* Stand-in for the signalling layer's call user. */
package cn.rongcloud.calllib.api;

import android.view.View;

public interface RCCallUser {
    String getUserId();

    RCCallUserSessionStatus getUserSessionStatus();

    RCCallReason getEndCallReason();

    View getVideoView();
}
