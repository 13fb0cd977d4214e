/* Stand-in for the call-plus client's options of a new call: extra and push settings. */
package cn.rongcloud.callplus.api;

public class RCCallPlusOption {
    private String extra;
    private RCCallPlusPushConfig pushConfig;

    public String getExtra() {
        return extra;
    }

    public RCCallPlusPushConfig getPushConfig() {
        return pushConfig;
    }

    public static class Builder {
        private final RCCallPlusOption option = new RCCallPlusOption();

        public static Builder create() {
            return new Builder();
        }

        public Builder setExtra(String extra) {
            option.extra = extra;
            return this;
        }

        public Builder setPushConfig(RCCallPlusPushConfig pushConfig) {
            option.pushConfig = pushConfig;
            return this;
        }

        public RCCallPlusOption build() {
            return option;
        }
    }
}
