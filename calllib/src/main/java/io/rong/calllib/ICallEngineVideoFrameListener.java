/*
 * Frame hook installed through ICallEngine.setVideoFrameListener, with start and stop
 * notifications.
 */
package io.rong.calllib;

/**
 * 引擎采集的视频帧回调；返回的帧替代传入的帧。
 */
public interface ICallEngineVideoFrameListener {
    void onStart();

    CallVideoFrame processVideoFrame(CallVideoFrame frame);

    void onStop();
}
