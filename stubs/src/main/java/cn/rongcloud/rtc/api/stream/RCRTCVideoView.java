/* Stand-in for the RTC media engine's SurfaceView renderer; it renders nothing. */
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public class RCRTCVideoView extends SurfaceView implements RCRTCBaseView {
    public RCRTCVideoView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
