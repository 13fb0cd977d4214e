/* Stand-in for the IM client's push settings of a message: title, template and per-platform parts. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class MessagePushConfig implements Parcelable {
    private String pushTitle;
    private boolean disablePushTitle;
    private String templateId;
    private AndroidConfig androidConfig;
    private IOSConfig iosConfig;

    public MessagePushConfig() {
    }

    protected MessagePushConfig(Parcel in) {
        pushTitle = in.readString();
        disablePushTitle = in.readInt() == 1;
        templateId = in.readString();
        androidConfig = ParcelUtils.readFromParcel(in, AndroidConfig.class);
        iosConfig = ParcelUtils.readFromParcel(in, IOSConfig.class);
    }

    public String getPushTitle() { return pushTitle; }
    public MessagePushConfig setPushTitle(String v) { pushTitle = v; return this; }
    public boolean isDisablePushTitle() { return disablePushTitle; }
    public MessagePushConfig setDisablePushTitle(boolean v) { disablePushTitle = v; return this; }
    public String getTemplateId() { return templateId; }
    public MessagePushConfig setTemplateId(String v) { templateId = v; return this; }
    public AndroidConfig getAndroidConfig() { return androidConfig; }
    public MessagePushConfig setAndroidConfig(AndroidConfig v) { androidConfig = v; return this; }
    public IOSConfig getIOSConfig() { return iosConfig; }
    public MessagePushConfig setIOSConfig(IOSConfig v) { iosConfig = v; return this; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushTitle);
        dest.writeInt(disablePushTitle ? 1 : 0);
        dest.writeString(templateId);
        ParcelUtils.writeToParcel(dest, androidConfig);
        ParcelUtils.writeToParcel(dest, iosConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessagePushConfig> CREATOR = new Creator<MessagePushConfig>() {
        @Override
        public MessagePushConfig createFromParcel(Parcel in) {
            return new MessagePushConfig(in);
        }

        @Override
        public MessagePushConfig[] newArray(int size) {
            return new MessagePushConfig[size];
        }
    };

    @Override
    public String toString() {
        return "MessagePushConfig{pushTitle=" + pushTitle + ", disablePushTitle=" + disablePushTitle
                + ", templateId=" + templateId + ", androidConfig=" + androidConfig + ", iosConfig=" + iosConfig + '}';
    }
}
