/* Stand-in for the RTC media engine's render view: any view that can show a stream. */
package cn.rongcloud.rtc.api.stream.view;

import android.view.View;

public interface RCRTCBaseView {
    View getView();
}
