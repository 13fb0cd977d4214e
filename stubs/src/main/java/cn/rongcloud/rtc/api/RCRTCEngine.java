/*
 * Stand-in for the RTC media engine, its devices and its media server (nothing is captured,
 * sent or rendered): keeps the default camera and microphone streams, the joined room and the
 * listeners, and, for the media server, which remote users are in each room. The hook methods at the end make remote things happen:
 * each updates this state, then calls the registered listeners on the calling thread.
 */
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCCameraOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCMicOutputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCVideoOutputStreamImpl;
import io.rong.imlib.RongCoreClient;

public class RCRTCEngine {
    private static final RCRTCEngine INSTANCE = new RCRTCEngine();

    // The media server: remote users in each room, by room id.
    private final Map<String, List<RCRTCRemoteUser>> serverRooms = new ConcurrentHashMap<>();
    private volatile boolean serviceEnabled = true;

    private volatile RCRTCConfig config;
    private volatile RCCameraOutputStreamImpl videoStream;
    private volatile RCMicOutputStreamImpl audioStream;
    private volatile RCRTCRoom room;
    private volatile IRCRTCEngineEventListener eventListener;
    private volatile IRCRTCStatusReportListener statusReportListener;
    private volatile boolean speakerEnabled;

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    /** Creates the default camera and microphone streams; a second init keeps them. */
    public synchronized void init(Context context, RCRTCConfig config) {
        this.config = config;
        if (videoStream == null) {
            videoStream = new RCCameraOutputStreamImpl();
            audioStream = new RCMicOutputStreamImpl();
        }
    }

    /** Drops the default streams (the camera stops), the joined room and the listeners. */
    public synchronized void unInit() {
        if (videoStream != null) {
            videoStream.release();
        }
        leave();
        videoStream = null;
        audioStream = null;
        eventListener = null;
        statusReportListener = null;
    }

    public RCRTCConfig getConfig() {
        return config;
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return videoStream;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return audioStream;
    }

    /** A custom video stream with this tag, owned by the signed-in user. */
    public RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config) {
        return new RCVideoOutputStreamImpl(tag, config);
    }

    /**
     * Joins room roomId, leaving any room joined before; the room holds the remote users the media
     * server has in it. Fails before init or sign-in, for an empty id, or while the service is off.
     */
    public void joinRoom(String roomId, RCRTCRoomConfig roomConfig, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // Every answer, success or failure, arrives on the calling thread before joinRoom returns.
        // The real engine answers only after a round trip to the media server. Code that reads
        // getRoom() right after the call therefore already sees the new room here.
        RTCErrorCode error = null;
        if (videoStream == null || TextUtils.isEmpty(RongCoreClient.getInstance().getCurrentUserId())) {
            error = RTCErrorCode.RongRTCCodeNotInit;
        } else if (TextUtils.isEmpty(roomId)) {
            error = RTCErrorCode.RongRTCCodeParameterError;
        } else if (!serviceEnabled) {
            error = RTCErrorCode.RongRTCCodeServiceNotOpened;
        }
        if (error != null) {
            callback.onFailed(error);
            return;
        }
        RCRTCRoom joined;
        synchronized (this) {
            leave();
            joined = new RCRTCRoom(roomId, roomConfig, usersIn(roomId), audioStream, videoStream);
            room = joined;
        }
        callback.onSuccess(joined);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        if (leave() == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
        } else {
            callback.onSuccess();
        }
    }

    private synchronized RCRTCRoom leave() {
        RCRTCRoom left = room;
        room = null;
        if (left != null) {
            left.getLocalUser().leave();
        }
        return left;
    }

    public RCRTCRoom getRoom() {
        return room;
    }

    /** Answers with the joined room, or no rooms. */
    public void queryJoinedRoom(IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callback) {
        RCRTCRoom r = room;
        callback.onSuccess(r == null ? new RCRTCJoinedRoomInfo[0]
                : new RCRTCJoinedRoomInfo[]{new RCRTCJoinedRoomInfo(r.getRoomId(), r.getSessionId())});
    }

    public void registerEventListener(IRCRTCEngineEventListener listener) {
        eventListener = listener;
    }

    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        statusReportListener = listener;
    }

    public void unregisterStatusReportListener() {
        statusReportListener = null;
    }

    /**
     * This only records the flag. The real engine also switches playback between the loudspeaker
     * and the earpiece.
     */
    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    private List<RCRTCRemoteUser> usersIn(String roomId) {
        List<RCRTCRemoteUser> users = serverRooms.get(roomId);
        if (users == null) {
            serverRooms.putIfAbsent(roomId, new CopyOnWriteArrayList<RCRTCRemoteUser>());
            users = serverRooms.get(roomId);
        }
        return users;
    }

    private static RCRTCRemoteUser find(List<RCRTCRemoteUser> users, String userId) {
        for (RCRTCRemoteUser user : users) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Listeners of room roomId if the local user is in it, else none. */
    private List<IRCRTCRoomEventsListener> listenersOf(String roomId) {
        RCRTCRoom r = room;
        return r != null && r.getRoomId().equals(roomId) ? r.listeners() : new ArrayList<IRCRTCRoomEventsListener>();
    }

    // ---- Hooks: the outside side calls these to make remote things happen. A null tag is the default tag. ----

    /** The RTC service is switched on or off on the server; while off, joins fail with 40010. */
    public void setServiceEnabled(boolean enabled) {
        serviceEnabled = enabled;
    }

    /**
     * Remote user userId, joining room roomId first if not in it, publishes a stream with this tag:
     * an audio stream if audioState is not null, a video stream if videoState is not null, each in
     * that state. With both null the user only joins.
     */
    public void remoteUserPublish(String roomId, String userId, String tag,
                                  RCRTCResourceState audioState, RCRTCResourceState videoState) {
        tag = tag == null ? RCRTCStream.DEFAULT_TAG : tag;
        List<RCRTCRemoteUser> users = usersIn(roomId);
        RCRTCRemoteUser user = find(users, userId);
        boolean joined = user == null;
        if (joined) {
            user = new RCRTCRemoteUser(userId);
            users.add(user);
        }
        List<RCRTCInputStream> published = new ArrayList<>();
        if (audioState != null) {
            published.add(new RCInputStreamImpl(userId, tag, RCRTCMediaType.AUDIO, audioState));
        }
        if (videoState != null) {
            published.add(new RCVideoInputStreamImpl(userId, tag, videoState));
        }
        for (RCRTCInputStream s : published) {
            user.putStream(s);
        }
        List<IRCRTCRoomEventsListener> listeners = listenersOf(roomId);
        if (joined) {
            for (IRCRTCRoomEventsListener l : listeners) {
                l.onUserJoined(user);
            }
        }
        if (!published.isEmpty()) {
            for (IRCRTCRoomEventsListener l : listeners) {
                l.onRemoteUserPublishResource(user, published);
            }
        }
    }

    /** Remote user userId unpublishes its streams with this tag. */
    public void remoteUserUnpublish(String roomId, String userId, String tag) {
        RCRTCRemoteUser user = find(usersIn(roomId), userId);
        List<RCRTCInputStream> removed = user == null ? null
                : user.removeStreams(tag == null ? RCRTCStream.DEFAULT_TAG : tag);
        if (removed == null || removed.isEmpty()) {
            return;
        }
        for (IRCRTCRoomEventsListener l : listenersOf(roomId)) {
            l.onRemoteUserUnpublishResource(user, removed);
        }
    }

    /** Remote user userId leaves room roomId, or drops out of it when offline is true. */
    public void remoteUserLeave(String roomId, String userId, boolean offline) {
        List<RCRTCRemoteUser> users = usersIn(roomId);
        RCRTCRemoteUser user = find(users, userId);
        if (user == null) {
            return;
        }
        users.remove(user);
        for (IRCRTCRoomEventsListener l : listenersOf(roomId)) {
            if (offline) {
                l.onUserOffline(user);
            } else {
                l.onUserLeft(user);
            }
        }
    }

    /** Remote user userId turns off (mute) or on its streams of this tag and media type. */
    public void remoteUserMute(String roomId, String userId, String tag, RCRTCMediaType mediaType, boolean mute) {
        RCRTCRemoteUser user = find(usersIn(roomId), userId);
        if (user == null) {
            return;
        }
        tag = tag == null ? RCRTCStream.DEFAULT_TAG : tag;
        for (RCRTCInputStream s : user.getStreams()) {
            if (s.getMediaType() != mediaType || !s.getTag().equals(tag)) {
                continue;
            }
            ((RCInputStreamImpl) s).setResourceState(mute ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL);
            for (IRCRTCRoomEventsListener l : listenersOf(roomId)) {
                if (mediaType == RCRTCMediaType.AUDIO) {
                    l.onRemoteUserMuteAudio(user, s, mute);
                } else {
                    l.onRemoteUserMuteVideo(user, s, mute);
                }
            }
        }
    }

    /** The first frame of remote user userId's stream (tag, media type) arrives in the joined room. */
    public void remoteFirstFrame(String roomId, String userId, String tag, RCRTCMediaType mediaType) {
        RCRTCRemoteUser user = find(usersIn(roomId), userId);
        if (user == null) {
            return;
        }
        tag = tag == null ? RCRTCStream.DEFAULT_TAG : tag;
        for (RCRTCInputStream s : user.getStreams()) {
            if (s.getMediaType() != mediaType || !s.getTag().equals(tag)) {
                continue;
            }
            for (IRCRTCRoomEventsListener l : listenersOf(roomId)) {
                if (mediaType == RCRTCMediaType.VIDEO) {
                    l.onFirstRemoteVideoFrame(s.getStreamId(), tag);
                } else {
                    l.onFirstRemoteAudioFrame(s.getStreamId(), tag);
                }
            }
        }
    }

    /**
     * A status report of the joined room reaches the status report listener: rtt, sendLossRate for
     * each published local stream, and for each remote user in receiveLossByUser that loss for each
     * of its streams (keyed by stream id); then the audio levels, each when not null.
     */
    public void reportStatus(int rtt, double sendLossRate, Map<String, Double> receiveLossByUser,
                             String audioInputLevel, HashMap<String, String> audioReceivedLevels) {
        IRCRTCStatusReportListener listener = statusReportListener;
        RCRTCRoom r = room;
        if (listener == null || r == null) {
            return;
        }
        StatusReport report = new StatusReport();
        report.rtt = rtt;
        for (RCRTCOutputStream s : r.getLocalUser().getStreams()) {
            if (s.isPublished()) {
                (s.getMediaType() == RCRTCMediaType.AUDIO ? report.statusAudioSends : report.statusVideoSends)
                        .put(s.getStreamId(), new StatusBean(s.getUserId(), sendLossRate));
            }
        }
        for (RCRTCRemoteUser user : r.getRemoteUsers()) {
            Double loss = receiveLossByUser == null ? null : receiveLossByUser.get(user.getUserId());
            if (loss == null) {
                continue;
            }
            for (RCRTCInputStream s : user.getStreams()) {
                (s.getMediaType() == RCRTCMediaType.AUDIO ? report.statusAudioRcvs : report.statusVideoRcvs)
                        .put(s.getStreamId(), new StatusBean(user.getUserId(), loss));
            }
        }
        listener.onConnectionStats(report);
        if (audioInputLevel != null) {
            listener.onAudioInputLevel(audioInputLevel);
        }
        if (audioReceivedLevels != null) {
            listener.onAudioReceivedLevel(audioReceivedLevels);
        }
    }

    /**
     * The local user is put out of the joined room. Room listeners hear onKickedByServer for
     * SERVER, else onLeaveRoom(reason.ordinal()); then the engine listener hears onKicked.
     */
    public void kick(RCRTCParamsType.RCRTCKickedReason reason) {
        RCRTCRoom left = leave();
        if (left == null) {
            return;
        }
        for (IRCRTCRoomEventsListener l : left.listeners()) {
            if (reason == RCRTCParamsType.RCRTCKickedReason.SERVER) {
                l.onKickedByServer();
            } else {
                l.onLeaveRoom(reason.ordinal());
            }
        }
        IRCRTCEngineEventListener listener = eventListener;
        if (listener != null) {
            listener.onKicked(left.getRoomId(), reason);
        }
    }

    /** The camera captures this frame; returns what the frame listener returns (null when not capturing). */
    public RCRTCVideoFrame captureVideoFrame(RCRTCVideoFrame frame) {
        RCCameraOutputStreamImpl stream = videoStream;
        return stream == null ? null : stream.capture(frame);
    }

    /** The microphone captures this frame; returns what the audio data listener returns (null when disabled). */
    public byte[] captureAudioFrame(RCRTCAudioFrame frame) {
        RCMicOutputStreamImpl stream = audioStream;
        return stream == null ? null : stream.capture(frame);
    }

    /** Someone else in the joined room turns speech recognition on or off. */
    public void remoteSwitchASR(boolean on) {
        RCRTCRoom r = room;
        if (r != null) {
            r.switchASR(on);
        }
    }

    /** Someone else in the joined room starts or stops its summarization. */
    public void remoteSwitchSummarization(boolean on) {
        RCRTCRoom r = room;
        if (r != null) {
            r.switchSummarization(on);
        }
    }

    /**
     * userId speaks in the joined room while recognition runs: the text reaches the room listeners
     * as a subtitle if the local user enabled subtitles, and translation (when not null) as
     * translated content if the local user started a translation.
     */
    public void remoteSpeech(String userId, String text, String translation) {
        RCRTCRoom r = room;
        if (r == null || !r.isASRRunning()) {
            return;
        }
        RCRTCLocalUser local = r.getLocalUser();
        String language = local.getTranslationLanguage();
        for (IRCRTCRoomEventsListener l : r.listeners()) {
            if (local.isASREnabled()) {
                l.onReceiveASRContent(new RCRTCASRContent(userId, text));
            }
            if (translation != null && language != null) {
                l.onReceiveRealtimeTranslationContent(new RCRTCRealtimeTranslationContent(userId, translation, language));
            }
        }
    }
}
