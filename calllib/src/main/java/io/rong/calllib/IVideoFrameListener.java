/*
 * Declares a single callback that takes a call video frame and returns a frame.
 */
package io.rong.calllib;

public interface IVideoFrameListener {
    public CallVideoFrame processVideoFrame(CallVideoFrame javaVideoFrame);
}
