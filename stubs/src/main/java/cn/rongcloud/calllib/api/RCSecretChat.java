/* Stand-in for the signalling layer's secret-chat setting of a call (kept, not acted on). */
package cn.rongcloud.calllib.api;

public class RCSecretChat {
    private final boolean enabled;
    private final String key;

    public RCSecretChat(boolean enabled, String key) {
        this.enabled = enabled;
        this.key = key;
    }
}
