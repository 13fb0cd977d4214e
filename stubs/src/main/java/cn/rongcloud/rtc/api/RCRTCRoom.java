/* Stand-in for the RTC media engine's joined room: id, session id, local user, remote users, room listeners. */
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.center.RCLocalUserImpl;

public class RCRTCRoom {
    private final String roomId;
    private final String sessionId = UUID.randomUUID().toString();
    private final RCRTCRoomConfig config;
    private final RCLocalUserImpl localUser;
    // The media server's list of remote users in this room, shared with the engine.
    private final List<RCRTCRemoteUser> remoteUsers;
    private final List<IRCRTCRoomEventsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean asrRunning;
    private volatile String summarizationTaskId;

    RCRTCRoom(String roomId, RCRTCRoomConfig config, List<RCRTCRemoteUser> remoteUsers, RCRTCOutputStream... localStreams) {
        this.roomId = roomId;
        this.config = config;
        this.remoteUsers = remoteUsers;
        this.localUser = new RCLocalUserImpl(this, localStreams);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RCRTCRoomConfig getRoomConfig() {
        return config;
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    public List<RCRTCRemoteUser> getRemoteUsers() {
        return new ArrayList<>(remoteUsers);
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        for (RCRTCRemoteUser user : remoteUsers) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    List<IRCRTCRoomEventsListener> listeners() {
        return listeners;
    }

    boolean isASRRunning() {
        return asrRunning;
    }

    /** Turns speech recognition on or off for everyone in the room; members hear of a change. */
    void switchASR(boolean on) {
        if (asrRunning == on) {
            return;
        }
        asrRunning = on;
        for (IRCRTCRoomEventsListener l : listeners) {
            if (on) {
                l.onReceiveStartASR();
            } else {
                l.onReceiveStopASR();
            }
        }
    }

    /** Starts (keeping a running task) or stops the room's summarization; returns the task id. */
    String switchSummarization(boolean on) {
        String taskId = summarizationTaskId;
        if (on == (taskId != null)) {
            return taskId;
        }
        summarizationTaskId = on ? UUID.randomUUID().toString() : null;
        for (IRCRTCRoomEventsListener l : listeners) {
            if (on) {
                l.onReceiveStartSummarization(summarizationTaskId);
            } else {
                l.onReceiveStopSummarization(taskId);
            }
        }
        return on ? summarizationTaskId : taskId;
    }
}
