/* Stand-in for the IM client's Android push settings of a message (vendor channels, images, importance). */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidConfig implements Parcelable {
    private String channelIdMi;
    private String imageUrlMi;
    private String channelIdHW;
    private String imageUrlHW;
    private String importanceHW;
    private String categoryHW;
    private String channelIdOPPO;
    private String typeVivo;
    private String categoryVivo;
    private String channelIdFCM;
    private String collapseKeyFCM;
    private String imageUrlFCM;
    private String importanceHonor;
    private String imageUrlHonor;

    public AndroidConfig() {
    }

    protected AndroidConfig(Parcel in) {
        channelIdMi = in.readString();
        imageUrlMi = in.readString();
        channelIdHW = in.readString();
        imageUrlHW = in.readString();
        importanceHW = in.readString();
        categoryHW = in.readString();
        channelIdOPPO = in.readString();
        typeVivo = in.readString();
        categoryVivo = in.readString();
        channelIdFCM = in.readString();
        collapseKeyFCM = in.readString();
        imageUrlFCM = in.readString();
        importanceHonor = in.readString();
        imageUrlHonor = in.readString();
    }

    // Getters and fluent setters; typeVivo is "0" (operational) or "1" (system).
    public String getChannelIdMi() { return channelIdMi; }
    public AndroidConfig setChannelIdMi(String v) { channelIdMi = v; return this; }
    public String getImageUrlMi() { return imageUrlMi; }
    public AndroidConfig setImageUrlMi(String v) { imageUrlMi = v; return this; }
    public String getChannelIdHW() { return channelIdHW; }
    public AndroidConfig setChannelIdHW(String v) { channelIdHW = v; return this; }
    public String getImageUrlHW() { return imageUrlHW; }
    public AndroidConfig setImageUrlHW(String v) { imageUrlHW = v; return this; }
    public String getImportanceHW() { return importanceHW; }
    public AndroidConfig setImportanceHW(String v) { importanceHW = v; return this; }
    public String getCategoryHW() { return categoryHW; }
    public AndroidConfig setCategoryHW(String v) { categoryHW = v; return this; }
    public String getChannelIdOPPO() { return channelIdOPPO; }
    public AndroidConfig setChannelIdOPPO(String v) { channelIdOPPO = v; return this; }
    public String getTypeVivo() { return typeVivo; }
    public AndroidConfig setTypeVivo(String v) { typeVivo = v; return this; }
    public String getCategoryVivo() { return categoryVivo; }
    public AndroidConfig setCategoryVivo(String v) { categoryVivo = v; return this; }
    public String getChannelIdFCM() { return channelIdFCM; }
    public AndroidConfig setChannelIdFCM(String v) { channelIdFCM = v; return this; }
    public String getCollapseKeyFCM() { return collapseKeyFCM; }
    public AndroidConfig setCollapseKeyFCM(String v) { collapseKeyFCM = v; return this; }
    public String getImageUrlFCM() { return imageUrlFCM; }
    public AndroidConfig setImageUrlFCM(String v) { imageUrlFCM = v; return this; }
    public String getImportanceHonor() { return importanceHonor; }
    public AndroidConfig setImportanceHonor(String v) { importanceHonor = v; return this; }
    public String getImageUrlHonor() { return imageUrlHonor; }
    public AndroidConfig setImageUrlHonor(String v) { imageUrlHonor = v; return this; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelIdMi);
        dest.writeString(imageUrlMi);
        dest.writeString(channelIdHW);
        dest.writeString(imageUrlHW);
        dest.writeString(importanceHW);
        dest.writeString(categoryHW);
        dest.writeString(channelIdOPPO);
        dest.writeString(typeVivo);
        dest.writeString(categoryVivo);
        dest.writeString(channelIdFCM);
        dest.writeString(collapseKeyFCM);
        dest.writeString(imageUrlFCM);
        dest.writeString(importanceHonor);
        dest.writeString(imageUrlHonor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndroidConfig> CREATOR = new Creator<AndroidConfig>() {
        @Override
        public AndroidConfig createFromParcel(Parcel in) {
            return new AndroidConfig(in);
        }

        @Override
        public AndroidConfig[] newArray(int size) {
            return new AndroidConfig[size];
        }
    };

    @Override
    public String toString() {
        return "AndroidConfig{channelIdMi=" + channelIdMi + ", imageUrlMi=" + imageUrlMi + ", channelIdHW=" + channelIdHW
                + ", imageUrlHW=" + imageUrlHW + ", importanceHW=" + importanceHW + ", categoryHW=" + categoryHW
                + ", channelIdOPPO=" + channelIdOPPO + ", typeVivo=" + typeVivo + ", categoryVivo=" + categoryVivo
                + ", channelIdFCM=" + channelIdFCM + ", collapseKeyFCM=" + collapseKeyFCM + ", imageUrlFCM=" + imageUrlFCM
                + ", importanceHonor=" + importanceHonor + ", imageUrlHonor=" + imageUrlHonor + '}';
    }
}
