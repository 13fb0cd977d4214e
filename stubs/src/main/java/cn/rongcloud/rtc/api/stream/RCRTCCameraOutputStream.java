/* Stand-in for the RTC media engine's default camera stream: capture state, front or back, orientations, frame listener. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

public interface RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    boolean isCapturing();

    boolean isFrontCamera();

    /** Starts the current camera; answers with whether it is the front one. */
    void startCamera(IRCRTCResultDataCallback<Boolean> callback);

    /** Starts camera cameraId (front when it is Camera.CameraInfo.CAMERA_FACING_FRONT). */
    void startCamera(int cameraId, boolean isMirror, IRCRTCResultDataCallback<Boolean> callback);

    void justStartCamera(IRCRTCResultDataCallback<Boolean> callback);

    void stopCamera();

    /** Switches between front and back. */
    void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler);

    void switchCamera(int cameraId, boolean isMirror, CameraVideoCapturer.CameraSwitchHandler handler);

    void setCameraDisplayOrientation(int orientation);

    int getCameraDisplayOrientation();

    void setFrameOrientation(int orientation);

    int getFrameOrientation();

    void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener);

    void setVideoConfig(RCRTCVideoStreamConfig config);

    RCRTCVideoStreamConfig getVideoConfig();

    void enableTinyStream(boolean enable);

    boolean isTinyStreamEnabled();
}
