/* Stand-in for the call-plus client's captured audio frame. */
package cn.rongcloud.callplus.api;

public class RCCallPlusAudioFrame {
    private final byte[] bytes;
    private final int channels;
    private final int sampleRate;
    private final int bytesPerSample;

    public RCCallPlusAudioFrame(byte[] bytes, int channels, int sampleRate, int bytesPerSample) {
        this.bytes = bytes;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }
}
