/*
 * Plain holder with public, mutable fields; the constructor stores its four arguments as given,
 * without checks.
 */
package io.rong.calllib;

import android.view.SurfaceView;

/**
 * 远端用户发布的一路视频流
 */
public class StreamProfile {
    public String userId;
    public String streamId;
    public String tag;
    public SurfaceView videoView;

    public StreamProfile(String userId, String streamId, String tag, SurfaceView videoView) {
        this.userId = userId;
        this.streamId = streamId;
        this.tag = tag;
        this.videoView = videoView;
    }
}
