/* Stand-in for the RTC media engine's TextureView renderer; it renders nothing. */
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public class RCRTCTextureView extends TextureView implements RCRTCBaseView {
    public RCRTCTextureView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
