/*
 * Lets camera switching report back asynchronously, either with the new facing or with an error
 * text.
 */
package io.rong.calllib;

/**
 * 切换摄像头的结果回调
 */
public interface CameraSwitchCallBack {
    /**
     * @param isFrontCamera 切换后是否为前置摄像头
     */
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
}
