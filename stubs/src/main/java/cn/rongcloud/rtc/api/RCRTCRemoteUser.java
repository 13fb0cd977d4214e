/* Stand-in for the RTC media engine's remote user in a room: user id and published input streams. */
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

public class RCRTCRemoteUser {
    private final String userId;
    private final List<RCRTCInputStream> streams = new CopyOnWriteArrayList<>();

    RCRTCRemoteUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** A copy of the user's current streams. */
    public List<RCRTCInputStream> getStreams() {
        return new ArrayList<>(streams);
    }

    /** Adds the stream, replacing one with the same id and media type. */
    void putStream(RCRTCInputStream stream) {
        for (RCRTCInputStream s : streams) {
            if (s.getStreamId().equals(stream.getStreamId()) && s.getMediaType() == stream.getMediaType()) {
                streams.remove(s);
            }
        }
        streams.add(stream);
    }

    /** Removes and returns the streams with this tag. */
    List<RCRTCInputStream> removeStreams(String tag) {
        List<RCRTCInputStream> removed = new ArrayList<>();
        for (RCRTCInputStream s : streams) {
            if (s.getTag().equals(tag)) {
                removed.add(s);
            }
        }
        streams.removeAll(removed);
        return removed;
    }

    @Override
    public String toString() {
        return "RCRTCRemoteUser{" + userId + ", " + streams + "}";
    }
}
