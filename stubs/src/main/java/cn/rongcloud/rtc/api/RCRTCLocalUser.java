/* Stand-in for the RTC media engine's local user in the joined room: its output streams, publishing, subscribing, subtitles, translation, summarization. */
package cn.rongcloud.rtc.api;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCInputStreamImpl;
import cn.rongcloud.rtc.center.stream.RCStreamImpl;

/** Every operation fails with RongRTCCodeNotInRoom once the room is no longer the engine's joined room. */
public abstract class RCRTCLocalUser {
    private final RCRTCRoom room;
    // The default streams, then custom streams while published.
    private final List<RCRTCOutputStream> streams = new CopyOnWriteArrayList<>();
    private volatile boolean asrEnabled;
    private volatile String translationLanguage;

    protected RCRTCLocalUser(RCRTCRoom room, RCRTCOutputStream... defaultStreams) {
        this.room = room;
        for (RCRTCOutputStream s : defaultStreams) {
            if (s != null) {
                streams.add(s);
            }
        }
    }

    protected boolean inRoom() {
        return RCRTCEngine.getInstance().getRoom() == room;
    }

    public List<RCRTCOutputStream> getStreams() {
        return streams;
    }

    public void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        publishStreams(Collections.singletonList(stream), callback);
    }

    /**
     * Publishing only marks each stream published and answers at once on the calling thread; no
     * media reaches a server and remote users get no event.
     */
    public void publishStreams(List<RCRTCOutputStream> list, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        for (RCRTCOutputStream s : list) {
            if (s == null) {
                continue;
            }
            ((RCStreamImpl) s).setPublished(true);
            if (!streams.contains(s)) {
                streams.add(s);
            }
        }
        callback.onSuccess();
    }

    public void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        ((RCStreamImpl) stream).setPublished(false);
        if (stream.getType() != RCRTCStream.RCRTCType.DEFAULT) {
            streams.remove(stream);
        }
        callback.onSuccess();
    }

    public void unpublishDefaultStreams(IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        for (RCRTCOutputStream s : streams) {
            if (s.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                ((RCStreamImpl) s).setPublished(false);
            }
        }
        callback.onSuccess();
    }

    public void subscribeStreams(List<RCRTCInputStream> list, IRCRTCResultCallback callback) {
        setSubscribed(list, true, callback);
    }

    public void unsubscribeStreams(List<RCRTCInputStream> list, IRCRTCResultCallback callback) {
        setSubscribed(list, false, callback);
    }

    /**
     * Subscribing only sets a flag on each stream and answers on the calling thread; no remote
     * media is received or rendered.
     */
    private void setSubscribed(List<RCRTCInputStream> list, boolean subscribed, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        for (RCRTCInputStream s : list) {
            ((RCInputStreamImpl) s).setSubscribed(subscribed);
        }
        callback.onSuccess();
    }

    /** Whether this user receives subtitles while recognition runs in the room. */
    public RTCErrorCode setEnableASR(boolean enable) {
        if (!inRoom()) {
            return RTCErrorCode.RongRTCCodeNotInRoom;
        }
        asrEnabled = enable;
        return RTCErrorCode.OK;
    }

    public void startASR(IRCRTCResultCallback callback) {
        switchASR(true, callback);
    }

    public void stopASR(IRCRTCResultCallback callback) {
        switchASR(false, callback);
    }

    private void switchASR(boolean on, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        room.switchASR(on);
        callback.onSuccess();
    }

    /** Subtitles are then also delivered translated into languageCode. */
    public void startRealtimeTranslation(String languageCode, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
        } else if (languageCode == null || languageCode.isEmpty()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
        } else {
            translationLanguage = languageCode;
            callback.onSuccess();
        }
    }

    public void stopRealtimeTranslation(IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        translationLanguage = null;
        callback.onSuccess();
    }

    /** Answers with the room's summarization task id. */
    public void startSummarization(IRCRTCResultDataCallback<String> callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        callback.onSuccess(room.switchSummarization(true));
    }

    public void stopSummarization(IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        room.switchSummarization(false);
        callback.onSuccess();
    }

    boolean isASREnabled() {
        return asrEnabled;
    }

    String getTranslationLanguage() {
        return translationLanguage;
    }

    /** The user left the room: nothing of its stays published or subscribed. */
    void leave() {
        // Leaving only clears these flags locally; no server is told.
        for (RCRTCOutputStream s : streams) {
            ((RCStreamImpl) s).setPublished(false);
        }
        for (RCRTCRemoteUser user : room.getRemoteUsers()) {
            for (RCRTCInputStream s : user.getStreams()) {
                ((RCInputStreamImpl) s).setSubscribed(false);
            }
        }
    }
}
