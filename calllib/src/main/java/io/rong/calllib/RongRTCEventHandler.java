/*
 * Translates room events from the RTC SDK into calls on an ICallEngineListener, and hands
 * speech-recognition, translation and summarization events to the RongCallEngine. When a remote
 * user publishes, each video stream is reported to the listener, then the whole list is subscribed
 * through the room's local user, and once that succeeds any stream that arrives disabled is
 * reported as muted. Unpublishing follows the same path: video streams are reported as camera or
 * other streams, then the list is unsubscribed. Joins, leaves, going offline, kicks and first
 * frames become listener calls, while live, CDN, track and message events are accepted with no
 * action.
 */
package io.rong.calllib;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCASRContent;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRealtimeTranslationContent;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;

import java.util.List;

public class RongRTCEventHandler extends IRCRTCRoomEventsListener {
    private static final String TAG ="RongRTCEventHandler";

    private ICallEngineListener engineListener;

    /**
     * Set once in the constructor; receives the ASR, translation and summarization events from the
     * handlers at the end of the class.
     */
    private final RongCallEngine engine;

    public RongRTCEventHandler(RongCallEngine engine, ICallEngineListener listener) {
        this.engineListener = listener;
        this.engine = engine;
    }

    @Override
    public void onRemoteUserPublishResource(final RCRTCRemoteUser remoteUser, final List<RCRTCInputStream> publishResource) {

        RLog.i( TAG,"onRemoteUserPublishResource()->publishResource size ；" + publishResource.size());
        for (int i = 0; i<publishResource.size();i++){
            RCRTCInputStream inputStream = publishResource.get(i);
            // Only video streams are reported to the listener here; audio streams are still
            // subscribed below, but no listener call is made for them.
            if (inputStream instanceof RCRTCVideoInputStream && engineListener != null) {
                ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
                engineListener.onRemoteUserPublishStream(remoteUser.getUserId(), inputStream.getStreamId(), inputStream.getTag());
            }
        }


        // If there is no room or no local user, the listener has already heard of the video
        // streams, but nothing is subscribed and modifyResource never runs.
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null) {
            FinLog.e(TAG, "onRemoteUserPublishResource RCRTCRoom is Null");
            return;
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        if(localUser == null) {
            FinLog.e(TAG, "onRemoteUserPublishResource RCRTCLocalUser is Null");
            return;
        }

        // The full list, audio and video alike, is subscribed; a failure is only logged and the
        // listener is not told.
        localUser.subscribeStreams(publishResource, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG,"onRemoteUserPublishResource()->subscribeResources： "+remoteUser.getUserId()+"  success");
                modifyResource(remoteUser,publishResource);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                RLog.i(TAG,"onRemoteUserPublishResource()->subscribeResources： "+remoteUser.getUserId()+"   failed，errorCode ："+errorCode);
            }
        });


    }

    /**
     * Reports only streams whose state is DISABLED, as muted video or muted audio for this user;
     * enabled streams produce no call. For example, a list holding a disabled audio stream and an
     * enabled video stream yields one onUserMuteAudio(userId, true).
     */
    private  void modifyResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> publishResource) {
        if (remoteUser == null || TextUtils.isEmpty(remoteUser.getUserId())) {
            RLog.e(TAG, "publish Replacement message. error .");
            return;
        }
        for (RCRTCInputStream inputStream : publishResource) {
            // Entries with a null state or media type are skipped rather than treated as enabled.
            if (inputStream != null && inputStream.getResourceState() != null  && inputStream.getMediaType() !=null && engineListener != null) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && inputStream.getResourceState() == RCRTCResourceState.DISABLED) {
                    RLog.i(TAG, "publish Replacement message.onUserMuteVideo .. userid :" + remoteUser.getUserId());
                    engineListener.onUserMuteVideo(remoteUser.getUserId(),true);
                } else if (inputStream.getMediaType() == RCRTCMediaType.AUDIO && inputStream.getResourceState() == RCRTCResourceState.DISABLED) {
                    RLog.i(TAG, "publish Replacement message.onUserMuteAudio .. userid :" + remoteUser.getUserId());
                    engineListener.onUserMuteAudio(remoteUser.getUserId(),true);
                }
            }
        }
    }


    /**
     * Passes the SDK's mute flag through unchanged; the listener gets it per user, not per stream.
     */
    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        RLog.i( TAG,"onRemoteUserAudioStreamMute()-> userid :"+remoteUser.getUserId()+", mute :"+mute);
        if(engineListener!=null){
            engineListener.onUserMuteAudio(remoteUser.getUserId(),mute);
        }

    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute) {
        RLog.i( TAG,"onRemoteUserVideoStreamEnabled()-> userid :"+remoteUser.getUserId()+", mute :"+mute);
        if(engineListener!=null){
            engineListener.onUserMuteVideo(remoteUser.getUserId(),mute);
        }
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> unPublishResource) {
        // Audio streams produce no listener call but stay in the list, so they are still
        // unsubscribed below.
        for (RCRTCInputStream inputStream : unPublishResource) {
            if (inputStream.getMediaType() != RCRTCMediaType.VIDEO) {
                continue;
            }
            // The default tag marks the camera stream
            if(TextUtils.equals("RongCloudRTC",inputStream.getTag())){
                engineListener.onRemoteUserUnpublishCameraStream(remoteUser.getUserId(),inputStream.getStreamId(),inputStream.getTag());
            }else {
                // Any other tag goes to the general unpublish callback together with its tag.
                engineListener.onRemoteUserUnpublishStream(remoteUser.getUserId(),inputStream.getStreamId(),inputStream.getTag());
            }
        }

        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if(room == null) {
            FinLog.e(TAG, "onRemoteUserUnpublishResource RCRTCRoom is Null");
            return;
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        if(localUser == null) {
            FinLog.e(TAG, "onRemoteUserUnpublishResource RCRTCLocalUser is Null");
            return;
        }

        // The whole list is unsubscribed; the result is only logged.
        localUser.unsubscribeStreams(unPublishResource, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RLog.i(TAG, "onRemoteUserUnPublishResource()->onUiSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                RLog.e(TAG, "onRemoteUserUnPublishResource()->onUiFailed : " + errorCode.getValue());
            }
        });
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser remoteUser) {
        if(engineListener!=null){
            RLog.i( TAG,"remote user: "+remoteUser.getUserId()+" join (signal)");
            engineListener.onUserJoined(remoteUser.getUserId(),1,2);
        }
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        // The user is reported offline with reason 0 first. Then each stream whose tag is not the
        // default camera tag is reported as unpublished; the camera stream gets no separate call.
        if(engineListener!=null) {
            engineListener.onUserOffline(remoteUser.getUserId(), 0);
            List<RCRTCInputStream> streams = remoteUser.getStreams();
            // A null stream list ends the handler after the offline report.
            if (streams == null) {
                return;
            }
            for (RCRTCInputStream stream: streams) {
                if (!TextUtils.equals("RongCloudRTC", stream.getTag())) {
                    engineListener.onRemoteUserUnpublishStream(remoteUser.getUserId(), stream.getStreamId(), stream.getTag());
                }
            }
        }
    }

    /**
     * Handled the same way as onUserLeft: an offline report with reason 0, then an unpublish call
     * for each stream that is not the camera stream.
     */
    @Override
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
        if(engineListener!=null) {
            engineListener.onUserOffline(remoteUser.getUserId(), 0);
            List<RCRTCInputStream> streams = remoteUser.getStreams();
            if (streams == null) {
                return;
            }
            for (RCRTCInputStream stream: streams) {
                if (!TextUtils.equals("RongCloudRTC", stream.getTag())) {
                    engineListener.onRemoteUserUnpublishStream(remoteUser.getUserId(), stream.getStreamId(), stream.getTag());
                }
            }
        }
    }


    /**
     * Live-stream, CDN-stream and video-track events are accepted and ignored.
     */
    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {

    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {

    }

    @Override
    public void onPublishCDNStream(RCRTCCDNInputStream streams) {

    }

    @Override
    public void onUnpublishCDNStream(RCRTCCDNInputStream streams) {

    }

    @Override
    public void onVideoTrackAdd(String streamId, String tag) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String streamId, String tag) {
        if(engineListener!=null){
            // Only the stream id is passed on; the tag is dropped and the other three arguments
            // are zero.
            engineListener.onFirstRemoteVideoFrame(streamId,0,0,0);
        }
    }

    /**
     * Every room leave is reported as ERROR_ENGINE, whatever reasonCode was given.
     */
    @Override
    public void onLeaveRoom(int reasonCode) {
        if(engineListener!=null){
            engineListener.onError(RongCallEngine.ERROR_ENGINE);
        }
    }



    /**
     * Messages arriving through the room are ignored here.
     */
    @Override
    public void onReceiveMessage(Message message) {

    }

    @Override
    public void onKickedByServer(){
        if(engineListener!=null){
            // Being kicked by the server is reported as ERROR_KICKED, so the listener can tell it
            // apart from an ordinary leave.
            engineListener.onError(RongCallEngine.ERROR_KICKED);
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(String streamId, String tag) {
        if(engineListener!=null){
            // Only the stream id reaches the listener; the tag is dropped.
            engineListener.onFirstRemoteAudioFrame(streamId);
        }
    }


    /**
     * This and the following handlers go to the engine set in the constructor, not to
     * engineListener, so they do not depend on a listener being present.
     */
    @Override
    public void onReceiveStartASR() {
        engine.onReceiveStartASR();
    }

    @Override
    public void onReceiveStopASR() {
        engine.onReceiveStopASR();
    }

    @Override
    public void onReceiveASRContent(RCRTCASRContent realTimeSubtitle) {
        engine.onReceiveASRContent(realTimeSubtitle);
    }

    @Override
    public void onReceiveRealtimeTranslationContent(RCRTCRealtimeTranslationContent content) {
        engine.onReceiveRealtimeTranslationContent(content);
    }

    @Override
    public void onReceiveStartSummarization(String summarizationId) {
        engine.onReceiveStartSummarization(summarizationId);
    }

    @Override
    public void onReceiveStopSummarization(String summarizationId) {
        engine.onReceiveStopSummarization(summarizationId);
    }
}
