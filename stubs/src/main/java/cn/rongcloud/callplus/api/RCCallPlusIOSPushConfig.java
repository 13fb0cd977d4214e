/* Stand-in for the call-plus iOS push settings: keeps what its builder sets (toString lists it). */
package cn.rongcloud.callplus.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class RCCallPlusIOSPushConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final RCCallPlusIOSPushConfig config = new RCCallPlusIOSPushConfig();

        public static Builder create() {
            return new Builder();
        }

        public RCCallPlusIOSPushConfig build() {
            return config;
        }

        private Builder put(String key, Object value) {
            config.values.put(key, value);
            return this;
        }

        public Builder setThreadId(String value) {
            return put("threadId", value);
        }

        public Builder setApnsCollapseId(String value) {
            return put("apnsCollapseId", value);
        }

        public Builder setRichMediaUri(String value) {
            return put("richMediaUri", value);
        }
    }
}
