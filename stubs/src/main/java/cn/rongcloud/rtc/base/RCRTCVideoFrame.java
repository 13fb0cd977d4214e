/* Stand-in for the RTC media engine's captured video frame: a texture or a byte buffer, with its geometry. */
package cn.rongcloud.rtc.base;

public class RCRTCVideoFrame {

    public enum CaptureType {
        TEXTURE,
        DATA
    }

    private final CaptureType captureType;
    private final float[] transformMatrix;
    private byte[] data;
    private int textureId;
    private int width;
    private int height;
    private int rotation;
    private long timestamp;

    public RCRTCVideoFrame(CaptureType captureType, byte[] data, int textureId, float[] transformMatrix,
                           int width, int height, int rotation, long timestamp) {
        this.captureType = captureType;
        this.data = data;
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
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

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
