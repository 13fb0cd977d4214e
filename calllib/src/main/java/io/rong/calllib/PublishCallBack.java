/*
 * Result of ICallEngine.publishCustomVideoStream. On success it delivers both the output stream
 * and a View that renders it.
 */
package io.rong.calllib;

import android.view.View;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * 发布自定义视频流的结果回调
 */
public interface PublishCallBack {
    void onSuccess(RCRTCVideoOutputStream stream, View videoView);

    void onFailed(RTCErrorCode errorCode);
}
