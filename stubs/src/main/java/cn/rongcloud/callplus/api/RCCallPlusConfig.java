/* Stand-in for the call-plus client's settings: keeps what its builder sets (toString lists it). */
package cn.rongcloud.callplus.api;

import cn.rongcloud.callplus.impl.CallPlusCallConfigImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class RCCallPlusConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final RCCallPlusConfig config = new CallPlusCallConfigImpl();

        public static Builder create() {
            return new CallPlusCallConfigImpl.Builder();
        }

        public RCCallPlusConfig build() {
            return config;
        }

        protected void put(String key, Object value) {
            config.values.put(key, value);
        }
    }
}
