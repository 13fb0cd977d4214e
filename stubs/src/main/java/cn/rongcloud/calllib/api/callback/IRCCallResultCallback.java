/* Stand-in for the signalling layer's result callback. */
package cn.rongcloud.calllib.api.callback;

import cn.rongcloud.calllib.api.CallErrorCode;

public interface IRCCallResultCallback {
    void onSuccess();

    void onFailed(CallErrorCode errorCode);
}
