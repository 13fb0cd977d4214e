/* Stand-in for the call-plus client's local video view: a SurfaceView bound to the camera stream. */
package cn.rongcloud.callplus.api;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public class RCCallPlusLocalVideoView extends SurfaceView implements RCRTCBaseView {
    public RCCallPlusLocalVideoView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
