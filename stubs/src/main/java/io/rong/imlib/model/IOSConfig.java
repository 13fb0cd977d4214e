/* Stand-in for the IM client's iOS push settings of a message. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IOSConfig implements Parcelable {
    private String threadId;
    private String apnsCollapseId;
    private String richMediaUri;

    public IOSConfig() {
    }

    protected IOSConfig(Parcel in) {
        threadId = in.readString();
        apnsCollapseId = in.readString();
        richMediaUri = in.readString();
    }

    public String getThread_id() { return threadId; }
    public IOSConfig setThread_id(String v) { threadId = v; return this; }
    public String getApns_collapse_id() { return apnsCollapseId; }
    public IOSConfig setApns_collapse_id(String v) { apnsCollapseId = v; return this; }
    public String getRichMediaUri() { return richMediaUri; }
    public IOSConfig setRichMediaUri(String v) { richMediaUri = v; return this; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threadId);
        dest.writeString(apnsCollapseId);
        dest.writeString(richMediaUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOSConfig> CREATOR = new Creator<IOSConfig>() {
        @Override
        public IOSConfig createFromParcel(Parcel in) {
            return new IOSConfig(in);
        }

        @Override
        public IOSConfig[] newArray(int size) {
            return new IOSConfig[size];
        }
    };

    @Override
    public String toString() {
        return "IOSConfig{threadId=" + threadId + ", apnsCollapseId=" + apnsCollapseId
                + ", richMediaUri=" + richMediaUri + '}';
    }
}
