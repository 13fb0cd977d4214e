/* Stand-in for the call-plus Android push settings: keeps what its builder sets (toString lists it). */
package cn.rongcloud.callplus.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class RCCallPlusAndroidPushConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final RCCallPlusAndroidPushConfig config = new RCCallPlusAndroidPushConfig();

        public static Builder create() {
            return new Builder();
        }

        public RCCallPlusAndroidPushConfig build() {
            return config;
        }

        private Builder put(String key, Object value) {
            config.values.put(key, value);
            return this;
        }

        public Builder setChannelIdMi(String value) {
            return put("channelIdMi", value);
        }

        public Builder setImageUrlMi(String value) {
            return put("imageUrlMi", value);
        }

        public Builder setChannelIdHW(String value) {
            return put("channelIdHW", value);
        }

        public Builder setImageUrlHW(String value) {
            return put("imageUrlHW", value);
        }

        public Builder setImportanceHW(RCCallPlusImportanceHW value) {
            return put("importanceHW", value);
        }

        public Builder setCategoryHW(String value) {
            return put("categoryHW", value);
        }

        public Builder setChannelIdOPPO(String value) {
            return put("channelIdOPPO", value);
        }

        public Builder setTypeVivo(RCCallPlusVivoType value) {
            return put("typeVivo", value);
        }

        public Builder setCategoryVivo(String value) {
            return put("categoryVivo", value);
        }

        public Builder setChannelIdFCM(String value) {
            return put("channelIdFCM", value);
        }

        public Builder setFcmCollapseKey(String value) {
            return put("fcmCollapseKey", value);
        }

        public Builder setFcmImageUrl(String value) {
            return put("fcmImageUrl", value);
        }

        public Builder setImportanceHonor(RCCallPlusImportanceHonor value) {
            return put("importanceHonor", value);
        }

        public Builder setImageUrlHonor(String value) {
            return put("imageUrlHonor", value);
        }
    }
}
