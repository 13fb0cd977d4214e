/* Stand-in for the RTC media engine's default camera stream: capture state, front or back, orientations, frame listener; no real camera. */
package cn.rongcloud.rtc.center.stream;

import android.hardware.Camera;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

/**
 * Only flags change here: no device camera is opened, so start and switch always succeed until
 * release, and capture returns the listener's frame; the real camera stream drives the camera
 * hardware and can fail to open or switch.
 */
public class RCCameraOutputStreamImpl extends RCVideoOutputStreamImpl implements RCRTCCameraOutputStream {
    private volatile boolean capturing;
    private volatile boolean frontCamera = true;
    private volatile boolean released;
    private volatile boolean tinyStream = true;
    private volatile int displayOrientation;
    private volatile int frameOrientation;
    private volatile IRCRTCVideoOutputFrameListener frameListener;

    public RCCameraOutputStreamImpl() {
        super(DEFAULT_TAG, RCRTCVideoStreamConfig.Builder.create().build());
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return capturing ? RCRTCResourceState.NORMAL : RCRTCResourceState.DISABLED;
    }

    @Override
    public void startCamera(IRCRTCResultDataCallback<Boolean> callback) {
        start(frontCamera, callback);
    }

    @Override
    public void startCamera(int cameraId, boolean isMirror, IRCRTCResultDataCallback<Boolean> callback) {
        // isMirror is ignored in this stub, and in switchCamera too; only whether cameraId is the
        // front-facing id is kept, while the real stream mirrors its preview by this flag.
        start(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, callback);
    }

    @Override
    public void justStartCamera(IRCRTCResultDataCallback<Boolean> callback) {
        start(frontCamera, callback);
    }

    private void start(boolean front, IRCRTCResultDataCallback<Boolean> callback) {
        if (released) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.RongRTCCodeNotInit);
            }
            return;
        }
        frontCamera = front;
        boolean wasCapturing = capturing;
        capturing = true;
        IRCRTCVideoOutputFrameListener listener = frameListener;
        if (!wasCapturing && listener != null) {
            listener.onStart();
        }
        if (callback != null) {
            callback.onSuccess(front);
        }
    }

    @Override
    public void stopCamera() {
        if (!capturing) {
            return;
        }
        capturing = false;
        IRCRTCVideoOutputFrameListener listener = frameListener;
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        switchTo(!frontCamera, handler);
    }

    @Override
    public void switchCamera(int cameraId, boolean isMirror, CameraVideoCapturer.CameraSwitchHandler handler) {
        switchTo(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT, handler);
    }

    private void switchTo(boolean front, CameraVideoCapturer.CameraSwitchHandler handler) {
        if (released) {
            if (handler != null) {
                handler.onCameraSwitchError(RTCErrorCode.RongRTCCodeNotInit.getReason());
            }
            return;
        }
        frontCamera = front;
        if (handler != null) {
            handler.onCameraSwitchDone(front);
        }
    }

    @Override
    public void setCameraDisplayOrientation(int orientation) {
        displayOrientation = orientation;
    }

    @Override
    public int getCameraDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public void setFrameOrientation(int orientation) {
        frameOrientation = orientation;
    }

    @Override
    public int getFrameOrientation() {
        return frameOrientation;
    }

    @Override
    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void enableTinyStream(boolean enable) {
        tinyStream = enable;
    }

    @Override
    public boolean isTinyStreamEnabled() {
        return tinyStream;
    }

    /** A captured frame goes through the frame listener; none while not capturing. */
    public RCRTCVideoFrame capture(RCRTCVideoFrame frame) {
        if (!capturing) {
            return null;
        }
        IRCRTCVideoOutputFrameListener listener = frameListener;
        return listener == null ? frame : listener.processVideoFrame(frame);
    }

    /** The engine dropped this stream: capture stops and later starts and switches fail. */
    public void release() {
        stopCamera();
        released = true;
    }
}
