/* Stand-in for the RTC media engine's listener of what happens in the joined room; every method does nothing unless overridden. */
package cn.rongcloud.rtc.api.callback;

import java.util.List;

import cn.rongcloud.rtc.api.RCRTCASRContent;
import cn.rongcloud.rtc.api.RCRTCRealtimeTranslationContent;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import io.rong.imlib.model.Message;

public abstract class IRCRTCRoomEventsListener {
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
    }

    public void onUserJoined(RCRTCRemoteUser remoteUser) {
    }

    public void onUserLeft(RCRTCRemoteUser remoteUser) {
    }

    public void onUserOffline(RCRTCRemoteUser remoteUser) {
    }

    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onPublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onUnpublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onVideoTrackAdd(String streamId, String tag) {
    }

    public void onFirstRemoteVideoFrame(String streamId, String tag) {
    }

    public void onFirstRemoteAudioFrame(String streamId, String tag) {
    }

    /** The room was left for the given reason without the local user asking. */
    public void onLeaveRoom(int reasonCode) {
    }

    public void onReceiveMessage(Message message) {
    }

    public void onKickedByServer() {
    }

    public void onReceiveStartASR() {
    }

    public void onReceiveStopASR() {
    }

    public void onReceiveASRContent(RCRTCASRContent content) {
    }

    public void onReceiveRealtimeTranslationContent(RCRTCRealtimeTranslationContent content) {
    }

    public void onReceiveStartSummarization(String taskId) {
    }

    public void onReceiveStopSummarization(String taskId) {
    }
}
