/*
 * Drives RongCallClient through outgoing, incoming and group calls. OutsideSide plays the remote
 * users, and settle() from the base class is called after each step. The tests then check the
 * recorded callbacks, the RongCallSession, and state held by CallPlusClientImpl, its current
 * session and RCRTCEngine's default streams. The helper call() places a call and returns its id,
 * taken from the latest onCallOutgoing event, and firstArgs() collects one argument per event. Two
 * tests check DataMapping conversions directly, without placing a call.
 */
package io.rong.calllib;

import static io.rong.calllib.RongCallCommon.CallDisconnectedReason.*;
import static io.rong.calllib.RongCallCommon.CallMediaType.AUDIO;
import static io.rong.calllib.RongCallCommon.CallMediaType.VIDEO;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import cn.rongcloud.callplus.api.RCCallPlusAudioFrame;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPacketLossStats;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.impl.CallPlusCallSessionImpl;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;

import io.rong.calllib.wrapper.DataMapping;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.IOSConfig;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import outside.OutsideSide;

/**
 * The tests share the JVM-wide singletons. Any setting a test changes on them is put back in a
 * finally block, because the base class only hangs up and resets OutsideSide.
 */
public class InCallTest extends CallTestBase {
    /**
     * A single instance, so this field and the calls made in the base class reach the same client.
     */
    private final RongCallClient client = RongCallClient.getInstance();

    /** Places a call from ME to users (the target is the first user, or "grp" in a group) and returns its id. */
    private String call(Conversation.ConversationType type, RongCallCommon.CallMediaType mediaType, String... users) {
        // In a private call the first user is the target; a group call always targets "grp". The
        // extra is always "x".
        client.startCall(type, type == PRIVATE ? users[0] : "grp", Arrays.asList(users), null, mediaType, "x");
        settle();
        // Throws a NullPointerException if no onCallOutgoing was recorded, so a call that never
        // starts fails here.
        return ((RongCallSession) events.last("onCallOutgoing")[0]).getCallId();
    }

    private static CallPlusClientImpl plus() {
        // Gives the tests access to the internal fields current, hangupPushConfig and the config
        // of the CallPlus client.
        return (CallPlusClientImpl) RCCallPlusClient.getInstance();
    }

    private static RCRTCCameraOutputStream camera() {
        // The engine's default camera stream, which the client's camera and orientation calls act
        // on.
        return RCRTCEngine.getInstance().getDefaultVideoStream();
    }

    /** The first argument of every event with this name, in order. */
    private List<Object> firstArgs(String name) {
        List<Object> args = new ArrayList<>();
        for (Object[] event : events.all) {
            if (event[0].equals(name)) {
                args.add(event[1]);
            }
        }
        return args;
    }

    @Test
    public void callSessionListsMeFirstThenTheGroupMembersStillInTheCall() {
        String callId = call(GROUP, VIDEO, "bob", "carol");
        // After carol declines she should leave the participant list; bob's first video frame sets
        // the call's active time.
        OutsideSide.remoteDecline("carol");
        OutsideSide.firstRemoteVideoFrame("bob", 320, 240);
        settle();

        RongCallSession session = client.getCallSession();
        // The CallPlus session that the client wraps; its start and first-frame times are what the
        // RongCallSession reports.
        CallPlusCallSessionImpl server = plus().current;
        List<String> userIds = new ArrayList<>();
        for (CallUserProfile profile : session.getParticipantProfileList()) {
            userIds.add(profile.getUserId());
        }
        // The participant list has ME first and then the group members still in the call, so carol
        // is absent after declining.
        assertEquals(Arrays.asList(ME, "bob"), userIds);
        assertEquals(callId, session.getCallId());
        assertEquals(VIDEO, session.getMediaType());
        assertEquals(GROUP, session.getConversationType());
        assertEquals("grp", session.getTargetId());
        assertEquals("x", session.getExtra());
        assertEquals(ME, session.getCallerUserId());
        assertEquals(ME, session.getInviterUserId());
        assertEquals(server.getStartCallLocalTime(), session.getStartTime());
        assertEquals(server.getCallFirstFrameTime(), session.getActiveTime());
        // The session id is read from the joined RTC room, so it is non-empty only once the room
        // is joined.
        assertEquals(RCRTCEngine.getInstance().getRoom().getSessionId(), session.getSessionId());
        assertFalse(session.getSessionId().isEmpty());
    }

    @Test
    public void callSessionTargetAndStatusFollowTheCall() {
        // An incoming private call from alice. Although the extra names ME as its target, the
        // session's target is the caller, alice.
        OutsideSide.incomingCall("alice", RCCallPlusType.PRIVATE, RCCallPlusMediaType.AUDIO,
                Utils.createExtra(ME, PRIVATE, "hi"));
        settle();
        RongCallSession incoming = client.getCallSession();
        assertEquals("alice", incoming.getTargetId());
        assertEquals("hi", incoming.getExtra());
        assertEquals("alice", incoming.getInviterUserId());
        // Before the call is answered no room has been joined, so the session id is the empty
        // string.
        assertEquals("", incoming.getSessionId());
        client.hangUpCall();
        settle();
        // A multi-party call where the caller is alice but the inviter is carol; the session keeps
        // the two ids apart.
        OutsideSide.incomingCallInvitedBy("carol", "alice", RCCallPlusType.MULTI, RCCallPlusMediaType.AUDIO,
                Utils.createExtra("group1", GROUP, null), "carol");
        settle();
        assertEquals("carol", client.getCallSession().getInviterUserId());
        assertEquals("alice", client.getCallSession().getCallerUserId());
        client.hangUpCall();
        settle();

        call(PRIVATE, AUDIO, "bob");
        // The call status is only visible through the profile's toString, so the check looks for a
        // substring; profile 0 is ME.
        assertTrue(client.getCallSession().getParticipantProfileList().get(0).toString().contains("callStatus=OUTGOING"));
        OutsideSide.remoteAnswer("bob");
        settle();
        // Once bob answers, every profile, ME's included, reports CONNECTED.
        for (CallUserProfile profile : client.getCallSession().getParticipantProfileList()) {
            assertTrue(profile.toString(), profile.toString().contains("callStatus=CONNECTED"));
        }
        client.hangUpCall();
        settle();
        // The session carried by onCallDisconnected is a snapshot at the end of the call: status
        // IDLE, and endTime >= activeTime > 0.
        RongCallSession ended = (RongCallSession) events.last("onCallDisconnected")[0];
        assertTrue(ended.getParticipantProfileList().get(0).toString().contains("callStatus=IDLE"));
        assertTrue(ended.getEndTime() >= ended.getActiveTime() && ended.getActiveTime() > 0);
    }

    @Test
    public void addParticipantsInvitesIntoTheCurrentCallOnly() {
        String callId = call(GROUP, AUDIO, "bob");
        // Neither a different call id nor an empty one matches the current call, so no invitations
        // are sent.
        client.addParticipants("other", new ArrayList<>(Collections.singletonList("carol")), null);
        client.addParticipants("", new ArrayList<>(Collections.singletonList("carol")), null);
        settle();
        assertEquals(0, events.count("onRemoteUserInvited"));

        // With the current call id, one onRemoteUserInvited is recorded per user, in list order,
        // each with the call's media type (AUDIO).
        client.addParticipants(callId, new ArrayList<>(Arrays.asList("carol", "dave")), null);
        settle();
        assertEquals(Arrays.asList("carol", "dave"), firstArgs("onRemoteUserInvited"));
        assertEquals(AUDIO, events.last("onRemoteUserInvited")[1]);

        // A group call keeps its media type.
        client.changeCallMediaType(VIDEO);
        // The group call ignores the request: no onMediaTypeChanged is recorded and the session
        // stays AUDIO.
        settle();
        assertNull(events.last("onMediaTypeChanged"));
        assertEquals(AUDIO, client.getCallSession().getMediaType());
    }

    @Test
    public void mediaTypeChangesEitherWayWithTheNewView() {
        call(PRIVATE, AUDIO, "bob");
        OutsideSide.remoteAnswer("bob");
        // A change requested by the remote side is reported with bob's id, VIDEO and a non-null
        // view, and the session's media type follows.
        OutsideSide.remoteRequestsMediaType("bob", RCCallPlusMediaType.VIDEO);
        settle();
        Object[] toVideo = events.last("onMediaTypeChanged");
        assertEquals("bob", toVideo[0]);
        assertEquals(VIDEO, toVideo[1]);
        assertNotNull(toVideo[2]);
        assertEquals(VIDEO, client.getCallSession().getMediaType());

        // Capture is started first so the local video is on, which makes its switch-off by the
        // change to AUDIO observable.
        client.startCapture();
        settle();
        assertTrue(client.isLocalVideoEnabled());
        client.changeCallMediaType(AUDIO);
        settle();
        // A change made locally is reported with ME and a null view, and it turns local video off.
        assertArrayEquals(new Object[]{ME, AUDIO, null}, events.last("onMediaTypeChanged"));
        assertEquals(AUDIO, client.getCallSession().getMediaType());
        assertFalse(client.isLocalVideoEnabled());

        // A change allowed just before the call ends finds no session on the main thread: dropped.
        OutsideSide.remoteRequestsMediaType("bob", RCCallPlusMediaType.VIDEO);
        // The count stays at 2 and the call ends with REMOTE_HANGUP.
        OutsideSide.remoteHangup("bob");
        settle();
        assertEquals(2, events.count("onMediaTypeChanged"));
        assertEquals(REMOTE_HANGUP, events.last("onCallDisconnected")[1]);
    }

    @Test
    public void devicesFollowTheApp() {
        call(PRIVATE, VIDEO, "bob");
        assertTrue(client.isLocalVideoEnabled());
        boolean front = camera().isFrontCamera();
        // switchCamera() with no arguments flips the camera stream's front/back state.
        client.switchCamera();
        settle();
        assertEquals(!front, camera().isFrontCamera());
        final List<Object> switched = new ArrayList<>();
        // The callback is expected to fire exactly once with true and never with an error.
        client.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, true, new CameraSwitchCallBack() {
            @Override public void onCameraSwitchDone(boolean isFrontCamera) { switched.add(isFrontCamera); }
            @Override public void onCameraSwitchError(String errorDescription) { switched.add(errorDescription); }
        });
        client.setEnableLocalVideo(false);
        client.setEnableLocalAudio(false);
        client.setEnableSpeakerphone(false);
        client.setCameraFrameOrientation(90, 180);
        // The device setters are applied on the client thread, so the checks come after settle().
        // The speaker and microphone are checked on the RTC engine as well as on the client.
        settle();
        assertEquals(Collections.singletonList(true), switched);
        assertFalse(client.isLocalVideoEnabled());
        assertFalse(client.isLocalAudioEnabled());
        assertTrue(RCRTCEngine.getInstance().getDefaultAudioStream().isMicrophoneDisabled());
        assertFalse(client.isSpeakerphoneEnabled());
        assertFalse(RCRTCEngine.getInstance().isSpeakerEnabled());
        assertEquals(90, camera().getCameraDisplayOrientation());
        assertEquals(180, camera().getFrameOrientation());
    }

    @Test
    public void frameHooksPassFramesThroughTheApp() {
        call(PRIVATE, VIDEO, "bob");
        // Turns DATA frames into a single byte holding the data length, and texture frames into
        // texture id + 1. It also swaps width and height, sets rotation 90 and adds 1 to the
        // timestamp.
        client.registerVideoFrameListener(frame -> {
            CallVideoFrame out = new CallVideoFrame();
            if (frame.getCurrentCaptureDataType()) {
                out.setOesTextureId(frame.getOesTextureId() + 1);
            } else {
                out.setData(new byte[]{(byte) frame.getData().length});
            }
            out.setWidth(frame.getHeight());
            out.setHeight(frame.getWidth());
            out.setRotation(90);
            out.setTimestamp(frame.getTimestamp() + 1);
            return out;
        });
        // Swaps the first two audio bytes, so the frame must carry at least two bytes: {1, 2}
        // becomes {2, 1}.
        client.registerAudioFrameListener(frame -> new byte[]{frame.getBytes()[1], frame.getBytes()[0]});
        settle();

        // A DATA frame of 3 bytes with width 4, height 6 and timestamp 10 comes back as {3} with
        // width 6, height 4, rotation 90 and timestamp 11.
        RCRTCVideoFrame data = OutsideSide.captureVideoFrame(
                new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.DATA, new byte[3], 0, null, 4, 6, 0, 10));
        assertArrayEquals(new byte[]{3}, data.getData());
        assertEquals(6, data.getWidth());
        assertEquals(4, data.getHeight());
        assertEquals(90, data.getRotation());
        assertEquals(11, data.getTimestamp());
        RCRTCVideoFrame texture = new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.TEXTURE, null, 5, null, 4, 6, 0, 10);
        // For the texture frame, texture id 5 becomes 6.
        assertEquals(6, OutsideSide.captureVideoFrame(texture).getTextureId());
        assertArrayEquals(new byte[]{2, 1}, OutsideSide.captureAudioFrame(new RCCallPlusAudioFrame(new byte[]{1, 2}, 1, 16000, 2)));

        // With the video observer unregistered and a null audio listener, frames pass through
        // unchanged: the texture id stays 5 and the audio stays {1, 2}.
        client.unregisterVideoFrameObserver();
        client.registerAudioFrameListener(null);
        settle();
        RCRTCVideoFrame plain = new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.TEXTURE, null, 5, null, 4, 6, 0, 10);
        assertEquals(5, OutsideSide.captureVideoFrame(plain).getTextureId());
        assertArrayEquals(new byte[]{1, 2}, OutsideSide.captureAudioFrame(new RCCallPlusAudioFrame(new byte[]{1, 2}, 1, 16000, 2)));
    }

    @Test
    public void remoteMediaEventsReachTheApp() {
        call(PRIVATE, VIDEO, "bob");
        OutsideSide.remoteAnswer("bob");
        // Passing false here is reported to the app as disabled = true for both camera and
        // microphone.
        OutsideSide.remoteCamera("bob", false);
        OutsideSide.remoteMicrophone("bob", false);
        settle();
        assertArrayEquals(new Object[]{"bob", true}, events.last("onRemoteCameraDisabled"));
        assertArrayEquals(new Object[]{"bob", true}, events.last("onRemoteMicrophoneDisabled"));

        // Streams published while off are reported off again when subscribed.
        OutsideSide.remotePublishVideo("bob", null);
        settle();
        assertEquals(2, events.count("onRemoteCameraDisabled"));
        assertEquals(2, events.count("onRemoteMicrophoneDisabled"));
        Object[] published = events.last("onRemoteUserPublishVideoStream");
        assertArrayEquals(new Object[]{"bob", "bob_RongCloudRTC", "RongCloudRTC"}, Arrays.copyOf(published, 3));
        assertNotNull(published[3]);

        OutsideSide.firstRemoteVideoFrame("bob", 640, 480);
        OutsideSide.firstRemoteAudioFrame("bob");
        // ME's level 3 arrives as the string "3" through onAudioLevelSend; the receive map holds
        // only the other users, as {"bob": "7"}.
        HashMap<String, Integer> levels = new HashMap<>();
        levels.put(ME, 3);
        levels.put("bob", 7);
        OutsideSide.audioLevels(levels);
        HashMap<String, RCCallPlusPacketLossStats> loss = new HashMap<>();
        // Loss 12 for bob is reported as onNetworkReceiveLost("bob", 12), and the send-side values
        // 5 and 40 pass through unchanged.
        loss.put("bob", new RCCallPlusPacketLossStats(12));
        OutsideSide.receivePacketLoss(loss);
        OutsideSide.sendPacketLoss(5, 40);
        settle();
        assertArrayEquals(new Object[]{"bob", 640, 480}, events.last("onFirstRemoteVideoFrame"));
        assertArrayEquals(new Object[]{"bob"}, events.last("onFirstRemoteAudioFrame"));
        assertArrayEquals(new Object[]{"3"}, events.last("onAudioLevelSend"));
        assertEquals(Collections.singletonMap("bob", "7"), events.last("onAudioLevelReceive")[0]);
        assertArrayEquals(new Object[]{"bob", 12}, events.last("onNetworkReceiveLost"));
        assertArrayEquals(new Object[]{5, 40}, events.last("onNetworkSendLost"));

        client.hangUpCall();
        settle();
        // With the call service disabled, startCall reports ENGINE_NOT_FOUND through onError.
        OutsideSide.setCallServiceEnabled(false);
        client.startCall(PRIVATE, "bob", Collections.singletonList("bob"), null, AUDIO, null);
        settle();
        assertArrayEquals(new Object[]{RongCallCommon.CallErrorCode.ENGINE_NOT_FOUND}, events.last("onError"));
    }

    @Test
    public void settingsApplyToTheNextCall() {
        MessagePushConfig startPush = new MessagePushConfig().setPushTitle("ring");
        MessagePushConfig hangupPush = new MessagePushConfig().setPushTitle("bye");
        // Settings made while no call is active; each is checked on the next call placed.
        RongCallClient.setPushConfig(startPush, hangupPush);
        RongCallClient.setPreconnectEnabled(true);
        client.setRTCConfig(RCRTCConfig.Builder.create().enableAutoReconnect(false));
        client.setVideoConfig(RCRTCVideoStreamConfig.Builder.create().setVideoFps(15));
        client.setAudioConfig(RCRTCAudioStreamConfig.Builder.create().enableEchoFilter(true));
        client.setCameraFrameOrientation(90, 180);
        client.setEnableLocalVideo(false);
        // resetAVStatus undoes the setEnableLocalVideo(false) just before it, so the following
        // call still captures from the camera.
        client.resetAVStatus();
        settle();
        // The finally block restores the static push, preconnect and RTC settings and the camera
        // orientation so later tests do not inherit them.
        try {
            call(PRIVATE, VIDEO, "bob");
            assertTrue(plus().isHttpPreConnectEnabled());
            assertTrue(plus().getConfig().toString(), plus().getConfig().toString().contains("autoReconnect=false"));
            assertEquals(15, ((RCVideoConfigImpl) camera().getVideoConfig()).getVideoFps());
            assertTrue(((RCAudioStreamConfigImpl) RCRTCEngine.getInstance().getDefaultAudioStream().getAudioConfig())
                    .isEchoFilterEnabled());
            assertEquals(90, camera().getCameraDisplayOrientation());
            assertEquals(180, camera().getFrameOrientation());
            assertTrue(camera().isCapturing());
            // The start push config reaches the CallPlus session in converted form, while the
            // RongCallSession returns the very instance that was set.
            assertTrue(plus().current.pushConfig.toString().contains("pushTitle=ring"));
            assertSame(startPush, client.getCallSession().getPushConfig());

            client.hangUpCall();
            settle();
            // The hang-up push config is held on the CallPlus client, and the disconnected session
            // carries the same instance that was set.
            assertTrue(plus().hangupPushConfig.toString().contains("pushTitle=bye"));
            assertSame(hangupPush, ((RongCallSession) events.last("onCallDisconnected")[0]).getPushConfig());
        } finally {
            RongCallClient.setPushConfig(null, null);
            RongCallClient.setPreconnectEnabled(false);
            client.setRTCConfig(null);
            client.hangUpCall();
            settle();
            // Moves the orientation away from the 90/180 set above; settle() applies it before the
            // next test.
            client.setCameraFrameOrientation(0, -1);
            settle();
        }
    }

    @Test
    public void queriesAnswerAndHangUpIsBroadcastOnlyInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        // isVoIPEnabled follows the call-service switch that OutsideSide controls.
        assertTrue(client.isVoIPEnabled(app));
        OutsideSide.setCallServiceEnabled(false);
        assertFalse(client.isVoIPEnabled(app));
        OutsideSide.setCallServiceEnabled(true);
        assertSame(app, client.getContext());
        assertFalse(RongCallClient.getVersion().isEmpty());

        String callId = call(GROUP, AUDIO, "bob");
        final List<RCRTCJoinedRoomInfo[]> rooms = new ArrayList<>();
        // The query answers with the joined room, whose id equals the call id.
        client.queryJoinedRoom(new IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]>() {
            @Override public void onSuccess(RCRTCJoinedRoomInfo[] data) { rooms.add(data); }
            @Override public void onFailed(RTCErrorCode errorCode) { }
        });
        settle();
        assertEquals(callId, rooms.get(0)[0].getRoomId());
        client.hangUpCall();
        settle();
        // With Robolectric's default process state no broadcast is sent on hang-up.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Registers this package's process as IMPORTANCE_CACHED, so the next hang-up happens in
        // the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        callId = call(GROUP, AUDIO, "bob");
        client.hangUpCall();
        settle();
        // In the background, hanging up broadcasts "action.push.CallInviteMessage" with the ended
        // session under "callsession".
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action.push.CallInviteMessage", sent.getAction());
        assertEquals(callId, ((RongCallSession) sent.getParcelableExtra("callsession")).getCallId());
    }

    @Test
    public void disconnectReasonsPickTheLocalOrRemoteSide() {
        // The three arrays line up by index: each reason maps to self[i] when the flag is true and
        // to remote[i] when it is false, so MISSED gives NO_RESPONSE or REMOTE_CANCEL.
        RCCallPlusReason[] sided = {RCCallPlusReason.BUSY_LINE_RINGING, RCCallPlusReason.ENDED, RCCallPlusReason.MISSED,
                RCCallPlusReason.CANCELED, RCCallPlusReason.DECLINED, RCCallPlusReason.BOUNDARY_ENDED};
        RongCallCommon.CallDisconnectedReason[] self = {BUSY_LINE, HANGUP, NO_RESPONSE, CANCEL, REJECT, NETWORK_ERROR};
        RongCallCommon.CallDisconnectedReason[] remote = {REMOTE_BUSY_LINE, REMOTE_HANGUP, REMOTE_CANCEL, REMOTE_CANCEL,
                REMOTE_REJECT, REMOTE_NETWORK_ERROR};
        for (int i = 0; i < sided.length; i++) {
            assertEquals(self[i], DataMapping.convertToCallDisconnectedReason(sided[i], true));
            assertEquals(remote[i], DataMapping.convertToCallDisconnectedReason(sided[i], false));
        }
        // These reasons are each checked with only one flag value.
        assertEquals(REMOTE_NO_RESPONSE, DataMapping.convertToCallDisconnectedReason(RCCallPlusReason.NO_ANSWER, true));
        assertEquals(INIT_VIDEO_ERROR, DataMapping.convertToCallDisconnectedReason(RCCallPlusReason.ON_DEVICE_DISABLE, true));
        assertEquals(OTHER_DEVICE_HAD_ACCEPTED,
                DataMapping.convertToCallDisconnectedReason(RCCallPlusReason.ACCEPT_BY_OTHER_CLIENT, false));
        assertEquals(KICKED_BY_SERVER, DataMapping.convertToCallDisconnectedReason(RCCallPlusReason.REMOTE_KICKED_BY_SERVER, false));
        assertEquals(REMOTE_HANGUP, DataMapping.convertToCallDisconnectedReason(RCCallPlusReason.REMOTE_LOGOUT, false));
        // Null media types convert to null in both directions.
        assertNull(DataMapping.convertToCallMediaType(null));
        assertNull(DataMapping.convertToRCCallPlusMediaType(null));
        assertEquals(RCCallPlusMediaType.VIDEO, DataMapping.convertToRCCallPlusMediaType(VIDEO));
    }

    @Test
    public void pushConfigConversionCarriesEachPlatformsPart() {
        assertNull(DataMapping.convertToCallPlusPushConfig(null));
        // A config that sets fields for several platforms keeps each one under the CallPlus name,
        // such as fcmCollapseKey and threadId.
        String full = DataMapping.convertToCallPlusPushConfig(new MessagePushConfig().setPushTitle("t")
                .setTemplateId("tpl").setDisablePushTitle(true)
                .setAndroidConfig(new AndroidConfig().setChannelIdMi("mi").setImportanceHW("LOW").setTypeVivo("1")
                        .setCollapseKeyFCM("fcm").setImageUrlHonor("honor"))
                .setIOSConfig(new IOSConfig().setThread_id("thread").setRichMediaUri("uri"))).toString();
        for (String part : new String[]{"pushTitle=t", "templateId=tpl", "disablePushTitle=true", "channelIdMi=mi",
                "importanceHW=LOW", "typeVivo=SYSTEM", "fcmCollapseKey=fcm", "imageUrlHonor=honor", "threadId=thread",
                "richMediaUri=uri"}) {
            assertTrue(full, full.contains(part));
        }
        // The vivo type "1" becomes SYSTEM, "0" becomes OPERATE, and any other value, such as "2",
        // becomes null.
        assertTrue(vivo("0").contains("typeVivo=OPERATE"));
        assertTrue(vivo("2").contains("typeVivo=null"));
        String bare = DataMapping.convertToCallPlusPushConfig(new MessagePushConfig()).toString();
        // A config without Android or iOS parts converts with both parts null.
        assertTrue(bare, bare.contains("androidConfig=null") && bare.contains("iOSConfig=null"));
    }

    /**
     * Builds a config whose only setting is the vivo type, and returns its converted form as a
     * string.
     */
    private static String vivo(String type) {
        return DataMapping.convertToCallPlusPushConfig(
                new MessagePushConfig().setAndroidConfig(new AndroidConfig().setTypeVivo(type))).toString();
    }
}
