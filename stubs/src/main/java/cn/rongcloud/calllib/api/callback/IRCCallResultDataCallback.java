/* Stand-in for the signalling layer's result callback with a value. */
package cn.rongcloud.calllib.api.callback;

import cn.rongcloud.calllib.api.CallErrorCode;

public interface IRCCallResultDataCallback<T> {
    void onSuccess(T data);

    void onFailed(CallErrorCode errorCode);
}
