/*
 * Holds the state of one call member (ids, call status, media and user type, and the camera, mic
 * and drawed flags) and carries it between processes as an Android Parcelable, writing each field
 * through ParcelUtils. Enums are flattened for the parcel: the call status goes as its constant
 * name, and the media and user types go as their getValue codes. The Parcel constructor and
 * writeToParcel are a matched pair. CREATOR is the hook the platform calls to rebuild an instance
 * from a Parcel.
 */
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

import io.rong.common.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话成员信息。videoView 与 streamProfiles 只在本进程内有效，不写入 Parcel。
 */
public class CallUserProfile implements Parcelable {
    private String userId;
    private String mediaId;
    private RongCallCommon.CallStatus callStatus;
    private RongCallCommon.CallMediaType mediaType;
    private RongCallCommon.CallUserType userType;
    private boolean cameraDisabled;
    private boolean micDisabled;
    private boolean drawed;
    private SurfaceView videoView;
    /**
     * Public and mutable, and it starts empty. An instance rebuilt from a Parcel also gets a fresh
     * empty list, because the field initialiser runs before the constructor body.
     */
    public List<StreamProfile> streamProfiles = new ArrayList<>();

    public CallUserProfile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: userId, mediaId, status
     * name, media type code, user type code, then the three flags. Changing the order on one side
     * only would shift every later field.
     */
    protected CallUserProfile(Parcel in) {
        userId = ParcelUtils.readFromParcel(in);
        mediaId = ParcelUtils.readFromParcel(in);
        String status = ParcelUtils.readFromParcel(in);
        // The status travels by name(), so renaming a CallStatus constant makes older parcels
        // fail: Enum.valueOf throws IllegalArgumentException for an unknown name. A null status
        // round-trips as null.
        callStatus = status == null ? null : RongCallCommon.CallStatus.valueOf(status);
        // A null mediaType is written as -1. No constant has that code, so the int lookup returns
        // null. For example, VIDEO is written as 1 and read back as VIDEO.
        mediaType = RongCallCommon.CallMediaType.valueOf((int) ParcelUtils.readIntFromParcel(in));
        userType = RongCallCommon.CallUserType.valueOf((int) ParcelUtils.readIntFromParcel(in));
        // The flags are stored as 1 or 0, and any value other than 1 reads back as false.
        cameraDisabled = ParcelUtils.readIntFromParcel(in) == 1;
        micDisabled = ParcelUtils.readIntFromParcel(in) == 1;
        drawed = ParcelUtils.readIntFromParcel(in) == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, userId);
        ParcelUtils.writeToParcel(dest, mediaId);
        ParcelUtils.writeToParcel(dest, callStatus == null ? null : callStatus.name());
        ParcelUtils.writeToParcel(dest, mediaType == null ? -1 : mediaType.getValue());
        ParcelUtils.writeToParcel(dest, userType == null ? -1 : userType.getValue());
        ParcelUtils.writeToParcel(dest, cameraDisabled ? 1 : 0);
        ParcelUtils.writeToParcel(dest, micDisabled ? 1 : 0);
        ParcelUtils.writeToParcel(dest, drawed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallUserProfile> CREATOR = new Creator<CallUserProfile>() {
        @Override
        public CallUserProfile createFromParcel(Parcel in) {
            return new CallUserProfile(in);
        }

        @Override
        public CallUserProfile[] newArray(int size) {
            return new CallUserProfile[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setCallStatus(RongCallCommon.CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public void setMediaType(RongCallCommon.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setUserType(RongCallCommon.CallUserType userType) {
        this.userType = userType;
    }

    public void setCameraDisabled(boolean cameraDisabled) {
        this.cameraDisabled = cameraDisabled;
    }

    public void setMicDisabled(boolean micDisabled) {
        this.micDisabled = micDisabled;
    }

    public void setDrawed(boolean drawed) {
        this.drawed = drawed;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    public void setVideoView(SurfaceView videoView) {
        this.videoView = videoView;
    }

    @Override
    public String toString() {
        return "CallUserProfile{userId='" + userId + "', mediaId='" + mediaId + "', callStatus=" + callStatus
                + ", mediaType=" + mediaType + ", userType=" + userType + ", cameraDisabled=" + cameraDisabled
                + ", micDisabled=" + micDisabled + ", drawed=" + drawed + "}";
    }
}
