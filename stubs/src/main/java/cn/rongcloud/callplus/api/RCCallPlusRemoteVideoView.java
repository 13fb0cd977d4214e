/* Stand-in for the call-plus client's view of one remote user. */
package cn.rongcloud.callplus.api;

import android.content.Context;
import android.view.SurfaceView;

public class RCCallPlusRemoteVideoView extends SurfaceView {
    private final String userId;

    /** The flag is taken as given; the stand-in renders nothing. */
    public RCCallPlusRemoteVideoView(String userId, Context context, boolean flag) {
        super(context);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
