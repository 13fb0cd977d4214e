/* Stand-in for the call-plus push settings of a call: keeps what its builder sets (toString lists it). */
package cn.rongcloud.callplus.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class RCCallPlusPushConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final RCCallPlusPushConfig config = new RCCallPlusPushConfig();

        public static Builder create() {
            return new Builder();
        }

        public RCCallPlusPushConfig build() {
            return config;
        }

        private Builder put(String key, Object value) {
            config.values.put(key, value);
            return this;
        }

        public Builder setAndroidConfig(RCCallPlusAndroidPushConfig value) {
            return put("androidConfig", value);
        }

        public Builder setIOSConfig(RCCallPlusIOSPushConfig value) {
            return put("iOSConfig", value);
        }

        public Builder setTemplateId(String value) {
            return put("templateId", value);
        }

        public Builder setPushTitle(String value) {
            return put("pushTitle", value);
        }

        public Builder setDisablePushTitle(boolean value) {
            return put("disablePushTitle", value);
        }
    }
}
