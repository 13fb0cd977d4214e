/* Stand-in for the RTC media engine's result callback of an operation that answers with data. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCResultDataCallback<T> {
    void onSuccess(T data);

    void onFailed(RTCErrorCode errorCode);
}
