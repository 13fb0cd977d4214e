package io.rong.calllib;

/**
 * 打开摄像头的结果回调
 */
public interface StartCameraCallback {
    /**
     * @param isFrontCamera 是否为前置摄像头
     */
    void onDone(boolean isFrontCamera);

    /**
     * Reports that the camera could not be opened; onDone is the success path.
     */
    void onError(int errorCode);
}
