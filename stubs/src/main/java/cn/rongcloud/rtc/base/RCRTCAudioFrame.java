/* Stand-in for the RTC media engine's captured audio frame (PCM bytes and their format). */
package cn.rongcloud.rtc.base;

public class RCRTCAudioFrame {
    private byte[] bytes;
    private int channels;
    private int sampleRate;
    private int bytesPerSample;

    public RCRTCAudioFrame(byte[] bytes, int channels, int sampleRate, int bytesPerSample) {
        this.bytes = bytes;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }
}
