/*
 * Carries one video frame, with its timestamp, rotation, size and transform matrix, through the
 * engine's frame hook. The frame can be a texture frame or a byte-data frame.
 */
package io.rong.calllib;

/**
 * 交给 IVideoFrameListener 处理的一帧视频。纹理帧携带 oesTextureId，其他帧携带 data；
 * 最后设置的一项决定 getCurrentCaptureDataType()。
 */
public class CallVideoFrame {
    private int oesTextureId;
    private byte[] data;
    private boolean isTexture;
    private long timestamp;
    private int rotation;
    private int width;
    private int height;
    private float[] transformMatrix;

    /**
     * @return true 表示纹理帧，false 表示数据帧
     */
    public boolean getCurrentCaptureDataType() {
        return isTexture;
    }

    public int getOesTextureId() {
        return oesTextureId;
    }

    public void setOesTextureId(int oesTextureId) {
        this.oesTextureId = oesTextureId;
        // Only the flag changes: data set earlier stays in place, but the frame now reports itself
        // as a texture frame.
        this.isTexture = true;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        // Switching to data leaves the old oesTextureId value unchanged. Only
        // getCurrentCaptureDataType stops pointing at it.
        this.isTexture = false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }
}
