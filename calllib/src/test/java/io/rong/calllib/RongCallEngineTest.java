/*
 * Exercises RongCallEngine against the shared RCRTCEngine singleton, with OutsideSide producing
 * the remote users, room events, frames, status reports and speech. One Rec implements every
 * listener and callback the engine accepts, and stores each answer as a name followed by its
 * arguments. Each test creates the engine through create(), usually joins a room through join(),
 * and then checks the default camera and mic streams and the room, alongside Rec's entries. The
 * @After destroy matters because rtc is the same object in every test.
 */
package io.rong.calllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;

import cn.rongcloud.rtc.api.RCRTCASRContent;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRealtimeTranslationContent;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCTextureView;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import outside.OutsideSide;

/** RongCallEngine over the RTC stand-in; each test destroys the engine, which leaves the shared RTC engine uninitialised. */
public class RongCallEngineTest extends CallTestBase {
    /**
     * The tag of the default camera stream. A remote camera stream's id is the user id plus "_"
     * plus this tag, as in "bob_" + CAM.
     */
    private static final String CAM = "RongCloudRTC";
    /**
     * OutsideSide.rtcUserPublishes takes an audio state and then a video state. ON means a
     * published, unmuted medium, OFF means published but muted, and null means not published.
     */
    private static final RCRTCResourceState ON = RCRTCResourceState.NORMAL;
    private static final RCRTCResourceState OFF = RCRTCResourceState.DISABLED;

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh Rec and
     * RongCallEngine. Only rtc carries over.
     */
    private final Rec rec = new Rec();
    private final RongCallEngine engine = new RongCallEngine();
    private final RCRTCEngine rtc = RCRTCEngine.getInstance();

    @After
    public void destroyEngine() {
        engine.destroy();
    }

    @Test
    public void createForcesItsConfigAndDestroyClearsBothListeners() {
        // These are set before create. The engine still forces auto-reconnect off and the CBR
        // bitrate mode, while the fps of 24 and the echo-filter setting pass through unchanged.
        engine.setRTCConfig(RCRTCConfig.Builder.create().enableAutoReconnect(true));
        engine.setVideoConfig(RCRTCVideoStreamConfig.Builder.create().setVideoFps(24), false);
        engine.setAudioConfig(RCRTCAudioStreamConfig.Builder.create().enableEchoFilter(false));
        engine.setVideoFrameListener(rec);
        create();
        RCRTCConfigImpl config = (RCRTCConfigImpl) rtc.getConfig();
        assertFalse(config.isAutoReconnect());
        assertEquals(RCRTCParamsType.VideoBitrateMode.CBR, config.getEncoderBitMode());
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        assertEquals(24, ((RCVideoConfigImpl) camera.getVideoConfig()).getVideoFps());
        assertFalse(((RCAudioStreamConfigImpl) rtc.getDefaultAudioStream().getAudioConfig()).isEchoFilterEnabled());
        // The tiny stream ends up disabled, even though no option here asked for that.
        assertFalse(camera.isTinyStreamEnabled());
        engine.startCapture();
        assertEquals(1, rec.count("onStart"));

        engine.setSubtitleListener(rec);
        // After destroy, muteLocalAudioStream returns -1. After create it returns 0, as another
        // test shows.
        engine.destroy();
        assertEquals(-1, engine.muteLocalAudioStream(true));
        // created again, the engine has neither listener any more
        create();
        // Joining restarts capture, but onStart stays at 1 and the ASR switch reaches nobody. This
        // shows that destroy dropped both the frame listener and the subtitle listener.
        join("destroyed");
        OutsideSide.rtcSwitchASR(true);
        assertEquals(1, rec.count("onStart"));
        assertEquals(0, rec.count("onReceiveStartASR"));
    }

    @Test
    public void viewsBindToTheirStreams() {
        create();
        // setupLocalVideo returns the view that is bound to the default camera stream.
        assertSame(engine.setupLocalVideo(), rtc.getDefaultVideoStream().getVideoView());
        // Asked for before bob's stream exists. The view is kept, bound once the stream arrives
        // during join, and returned again for the same id.
        View early = engine.setupRemoteVideo("bob_" + CAM);
        OutsideSide.rtcUserPublishes("views", "bob", null, null, ON);
        OutsideSide.rtcUserPublishes("views", "carol", "screen", null, ON);
        join("views");
        assertSame(early, video("bob", CAM).getVideoView());
        assertSame(early, engine.setupRemoteVideo("bob_" + CAM));
        // Streams with other tags use the id userId_tag, here "carol_screen".
        assertSame(engine.setupRemoteVideo("carol_screen"), video("carol", "screen").getVideoView());
        // An id with no matching remote stream gives null.
        assertNull(engine.setupRemoteVideo("nobody_" + CAM));
        // Passing true as the second argument makes the next local view an RCRTCTextureView.
        engine.setVideoConfig(RCRTCVideoStreamConfig.Builder.create(), true);
        assertTrue(engine.setupLocalVideo() instanceof RCRTCTextureView);
    }

    @Test
    public void joinChannelPublishesAndReplaysUsersAlreadyInTheRoom() {
        // Bob and carol publish before the engine even exists, so joinChannel has to replay them
        // as events.
        OutsideSide.rtcUserPublishes("join", "bob", null, OFF, ON);
        OutsideSide.rtcUserPublishes("join", "carol", null, null, null);
        create();
        // The camera flag is true and the microphone flag is false, so the camera is capturing
        // while the mic is published but disabled. The room type is passed as an int and read back
        // as CROSS_MEETING.
        engine.joinChannel("key", "join", "", "", Role.INVITEE, true, false,
                RCRTCRoomType.CROSS_MEETING.getRoomType(), "zh", "Me");
        RCRTCRoom room = rtc.getRoom();
        // Success reports the room id, the room's session id and 0.
        assertTrue(rec.has("onJoinChannelSuccess", "join", room.getSessionId(), 0));
        assertEquals(RCRTCRoomType.CROSS_MEETING, room.getRoomConfig().getRoomType());
        assertEquals(Role.INVITEE.getTag(), ((RCLocalUserImpl) room.getLocalUser()).getRole());
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        RCRTCMicOutputStream mic = rtc.getDefaultAudioStream();
        assertTrue(camera.isCapturing() && camera.isPublished() && mic.isPublished() && mic.isMicrophoneDisabled());
        assertTrue(rec.has("onRemoteUserPublishStream", "bob", "bob_" + CAM, CAM));
        assertTrue(rec.has("onUserJoined", "bob", 1, 1));
        assertTrue(rec.has("onUserJoined", "carol", 2, 2));
        // Join subscribes every stream bob already has.
        room.getRemoteUser("bob").getStreams().forEach(s -> assertTrue(s.isSubscribed()));
        // Bob's audio was published as OFF, so the replay reports it as muted.
        assertTrue(rec.has("onUserMuteAudio", "bob", true));

        engine.leaveChannel(3);
        // Leaving a second time reports nothing more. onLeaveChannel fires once, carrying the
        // reason 3 that was passed in.
        engine.leaveChannel(3);
        assertNull(rtc.getRoom());
        assertEquals(1, rec.countOf("onLeaveChannel", 3));
        assertEquals(1, rec.count("onLeaveChannel"));
    }

    @Test
    public void joinChannelVariantsAndFailures() {
        create();
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        RCRTCMicOutputStream mic = rtc.getDefaultAudioStream();
        // With the camera flag off, the camera does not capture, but both the camera and the mic
        // are still published.
        engine.joinChannel("key", "cameraOff", "", "", Role.INVITER, false, true, 0, null, null);
        assertFalse(camera.isCapturing());
        assertTrue(camera.isPublished() && mic.isPublished());

        // In audio-only mode, the camera is neither captured nor published. Only the mic goes out.
        engine.setAudioOnly(true);
        join("audioOnly");
        assertFalse(camera.isCapturing() || camera.isPublished());
        assertTrue(mic.isPublished());

        engine.setAudioOnly(false);
        // With user type 2, the engine publishes nothing but still subscribes to bob's stream.
        engine.setUserType(2);
        OutsideSide.rtcUserPublishes("observer", "bob", null, ON, null);
        join("observer");
        assertFalse(camera.isPublished() || mic.isPublished());
        assertTrue(rtc.getRoom().getRemoteUser("bob").getStreams().get(0).isSubscribed());

        // With the service disabled, joinChannel reports ERROR_SERVICE_NOT_OPENED. An empty room
        // id reports ERROR_ENGINE instead.
        rtc.setServiceEnabled(false);
        join("closed");
        assertTrue(rec.has("onError", RongCallEngine.ERROR_SERVICE_NOT_OPENED));
        rtc.setServiceEnabled(true);
        join("");
        assertTrue(rec.has("onError", RongCallEngine.ERROR_ENGINE));
    }

    @Test
    public void joinRoomAndPublishResourceInvitesOncePublished() {
        create();
        // This view is made in the engine's first lifetime. After destroy and create it is reused
        // for the camera, as checked below.
        View local = engine.setupLocalVideo();
        engine.destroy();
        create();
        // sendinInvite fires once the camera and mic have been published.
        engine.joinRoomAndPublishResource("invite");
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        assertEquals(1, rec.count("sendinInvite"));
        assertTrue(camera.isCapturing() && camera.isPublished() && rtc.getDefaultAudioStream().isPublished());
        assertSame(local, camera.getVideoView());

        // the room is gone before publishing (left as the camera starts): no invite
        engine.stopPreview();
        // Leaving the room from onStart removes it before publishing. The result is ERROR_ENGINE
        // and no second invite.
        engine.setVideoFrameListener(new Rec() {
            @Override
            public void onStart() {
                rtc.leaveRoom(this);
            }
        });
        engine.joinRoomAndPublishResource("lost");
        assertEquals(1, rec.count("sendinInvite"));
        assertTrue(rec.has("onError", RongCallEngine.ERROR_ENGINE));

        engine.setVideoFrameListener(null);
        // With user type 2 the mic is not published, yet an invite is still sent, which raises the
        // count to 2.
        engine.setUserType(2);
        engine.joinRoomAndPublishResource("observer2");
        assertEquals(2, rec.count("sendinInvite"));
        assertFalse(rtc.getDefaultAudioStream().isPublished());
        rtc.setServiceEnabled(false);
        // With the service disabled, this path reports ERROR_JOIN_ROOM, unlike joinChannel's
        // ERROR_SERVICE_NOT_OPENED.
        engine.joinRoomAndPublishResource("closed2");
        assertTrue(rec.has("onError", RongCallEngine.ERROR_JOIN_ROOM));
    }

    @Test
    public void roomEventsReachTheListener() {
        create();
        join("events");
        // Bob publishes after the join. He is reported as joined, his camera is subscribed, and
        // his OFF video shows up as a mute.
        OutsideSide.rtcUserPublishes("events", "bob", null, ON, OFF);
        assertTrue(rec.has("onUserJoined", "bob", 1, 2));
        assertTrue(rec.has("onRemoteUserPublishStream", "bob", "bob_" + CAM, CAM));
        assertTrue(rec.has("onUserMuteVideo", "bob", true));
        assertTrue(video("bob", CAM).isSubscribed());
        OutsideSide.rtcUserPublishes("events", "bob", "screen", null, ON);
        OutsideSide.rtcUserMutes("events", "bob", null, RCRTCMediaType.AUDIO, true);
        OutsideSide.rtcUserMutes("events", "bob", null, RCRTCMediaType.VIDEO, false);
        assertTrue(rec.has("onUserMuteAudio", "bob", true));
        assertTrue(rec.has("onUserMuteVideo", "bob", false));
        OutsideSide.rtcFirstFrame("events", "bob", null, RCRTCMediaType.VIDEO);
        OutsideSide.rtcFirstFrame("events", "bob", null, RCRTCMediaType.AUDIO);
        // The first remote video frame is reported with the stream id and zeros for the remaining
        // values.
        assertTrue(rec.has("onFirstRemoteVideoFrame", "bob_" + CAM, 0, 0, 0));
        assertTrue(rec.has("onFirstRemoteAudioFrame", "bob_" + CAM));

        RCRTCInputStream screen = video("bob", "screen");
        // Unpublishing the screen stream gives the generic unpublish event and unsubscribes it.
        // Unpublishing the camera gives a separate camera event, exactly once.
        OutsideSide.rtcUserUnpublishes("events", "bob", "screen");
        assertTrue(rec.has("onRemoteUserUnpublishStream", "bob", "bob_screen", "screen"));
        assertFalse(screen.isSubscribed());
        OutsideSide.rtcUserUnpublishes("events", "bob", null);
        assertTrue(rec.has("onRemoteUserUnpublishCameraStream", "bob", "bob_" + CAM, CAM));
        assertEquals(1, rec.count("onRemoteUserUnpublishCameraStream"));

        OutsideSide.rtcUserPublishes("events", "carol", null, ON, ON);
        OutsideSide.rtcUserPublishes("events", "carol", "screen", null, ON);
        // Both ways of leaving report onUserOffline with reason 0. Carol's screen stream is
        // reported as unpublished when she leaves, which makes 2 with bob's earlier one. Her
        // camera stream does not add to that count.
        OutsideSide.rtcUserLeaves("events", "carol", false);
        OutsideSide.rtcUserLeaves("events", "bob", true);
        assertTrue(rec.has("onUserOffline", "carol", 0));
        assertTrue(rec.has("onUserOffline", "bob", 0));
        assertTrue(rec.has("onRemoteUserUnpublishStream", "carol", "carol_screen", "screen"));
        assertEquals(2, rec.count("onRemoteUserUnpublishStream"));

        // the room handler and the engine handler both report a kick
        OutsideSide.rtcKick(RCRTCParamsType.RCRTCKickedReason.SERVER);
        // A SERVER kick gives ERROR_KICKED twice.
        assertEquals(2, rec.countOf("onError", RongCallEngine.ERROR_KICKED));
        join("events2");
        // After rejoining, an OTHER_DEVICE kick is reported twice with the code 0 instead.
        OutsideSide.rtcKick(RCRTCParamsType.RCRTCKickedReason.OTHER_DEVICE);
        assertEquals(2, rec.countOf("onError", 0));
    }

    @Test
    public void localMediaControlsDriveTheDefaultStreams() {
        create();
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        RCRTCMicOutputStream mic = rtc.getDefaultAudioStream();
        // Returns 0 once the engine exists. Muting disables the default mic.
        assertEquals(0, engine.muteLocalAudioStream(true));
        assertTrue(mic.isMicrophoneDisabled());
        engine.muteLocalAudioStream(false);
        engine.enableVideo();
        assertTrue(camera.isCapturing());
        engine.disableVideo();
        assertFalse(camera.isCapturing());
        engine.setEnableSpeakerphone(true);
        assertTrue(rtc.isSpeakerEnabled());
        engine.setEnableSpeakerphone(false);
        assertFalse(rtc.isSpeakerEnabled());
        boolean front = camera.isFrontCamera();
        engine.switchCamera();
        assertEquals(!front, camera.isFrontCamera());
        // Switching to the front camera answers onCameraSwitchDone(true).
        engine.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, true, rec);
        assertTrue(rec.has("onCameraSwitchDone", true));

        // Without a facing, startPreview starts capturing only once queued work runs, which is why
        // the test asserts false before settle and true after.
        engine.startPreview(rec);
        assertFalse(camera.isCapturing());
        settle();
        assertTrue(camera.isCapturing());
        engine.stopPreview();
        assertFalse(camera.isCapturing());
        // With a facing given, capture starts at once. onDone(false) comes from this call, and
        // onDone(true) from the earlier preview.
        engine.startPreview(Camera.CameraInfo.CAMERA_FACING_BACK, false, rec);
        assertTrue(camera.isCapturing() && rec.has("onDone", true) && rec.has("onDone", false));
        engine.stopPreview();
        engine.startCapture();
        assertTrue(camera.isCapturing());

        // The first value becomes the display orientation and the second becomes the frame
        // orientation.
        engine.setCameraOrientation(90, 270);
        assertEquals(90, camera.getCameraDisplayOrientation());
        assertEquals(270, camera.getFrameOrientation());
        // The bytes the PCM listener returns replace the microphone frame's data.
        engine.setLocalAudioPCMBufferListener(frame -> new byte[]{9});
        assertArrayEquals(new byte[]{9}, OutsideSide.rtcMicrophoneFrame(new RCRTCAudioFrame(new byte[]{1}, 1, 48000, 2)));
    }

    @Test
    public void publishMediaResourceAndCustomStream() {
        // An engine that was never created still answers publishCustomVideoStream, with
        // UnknownError.
        new RongCallEngine().publishCustomVideoStream("screen", rec);
        create();
        engine.publishMediaResource(2, rec);
        engine.unPublishMediaResource(rec);
        engine.publishCustomVideoStream("screen", rec);
        // outside a room only the custom stream answers (also without a context)
        assertEquals(2, rec.all.size());
        assertEquals(2, rec.countOf("onFailed", RTCErrorCode.UnknownError));
        join("resource");
        RCRTCCameraOutputStream camera = rtc.getDefaultVideoStream();
        RCRTCMicOutputStream mic = rtc.getDefaultAudioStream();
        engine.unPublishMediaResource(rec);
        assertFalse(camera.isPublished() || mic.isPublished());
        // Type 1 published only the mic. Type 2 then added the camera.
        engine.publishMediaResource(1, rec);
        assertTrue(mic.isPublished() && !camera.isPublished());
        engine.publishMediaResource(2, rec);
        assertTrue(camera.isPublished());
        // Three UI successes: the unpublish and the two publishes.
        assertEquals(3, rec.count("onUiSuccess"));

        engine.publishCustomVideoStream("screen", rec);
        // onPublished delivers the custom stream together with the view bound to it.
        RCRTCVideoOutputStream stream = (RCRTCVideoOutputStream) rec.last("onPublished")[0];
        assertTrue(stream.isPublished() && stream.getTag().equals("screen"));
        assertSame(rec.last("onPublished")[1], stream.getVideoView());
        engine.unpublishCustomVideoStream(stream, rec);
        assertTrue(rec.has("onSuccess"));
        assertFalse(stream.isPublished() || rtc.getRoom().getLocalUser().getStreams().contains(stream));
    }

    @Test
    public void multiPlatformModeUsesOnlyTheViewsGiven() {
        create();
        // In multi-platform mode the engine creates no views itself. Only views passed to the
        // setMultiPlatform methods are bound.
        engine.enableMultiPlatformMode();
        OutsideSide.rtcUserPublishes("multi", "bob", null, null, ON);
        join("multi");
        assertNull(engine.setupLocalVideo());
        assertNull(engine.setupRemoteVideo("bob_" + CAM));
        assertNull(video("bob", CAM).getVideoView());
        engine.publishCustomVideoStream("screen", rec);
        View local = view(), screen = view(), remote = view();
        // The tag "" selects the default camera stream. For the remote call below, "" selects
        // bob's camera stream.
        engine.setMultiPlatformLocalVideoView("", local);
        engine.setMultiPlatformLocalVideoView("screen", screen);
        engine.setMultiPlatformRemoteVideoView("bob", "", remote);
        assertSame(local, rtc.getDefaultVideoStream().getVideoView());
        assertSame(screen, ((RCRTCVideoOutputStream) rec.last("onPublished")[0]).getVideoView());
        assertSame(remote, video("bob", CAM).getVideoView());
    }

    @Test
    public void videoFrameListenerSeesAndReplacesFrames() {
        create();
        engine.setVideoFrameListener(rec);
        engine.startCapture();
        assertEquals(1, rec.count("onStart"));
        rec.reply = new CallVideoFrame();
        rec.reply.setData(new byte[]{7});
        rec.reply.setWidth(320);
        rec.reply.setRotation(90);
        // The frame is captured as DATA, so the listener sees its bytes, its width of 640 and its
        // last argument, 5, as the timestamp. The reply's data, width and rotation come back in
        // the output frame.
        RCRTCVideoFrame out = OutsideSide.rtcCameraFrame(
                new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.DATA, new byte[]{1}, 0, null, 640, 480, 0, 5));
        assertTrue(rec.has("processVideoFrame", new byte[]{1}, 640, 5L));
        assertArrayEquals(new byte[]{7}, out.getData());
        assertEquals(320, out.getWidth());
        assertEquals(90, out.getRotation());
        rec.reply = new CallVideoFrame();
        rec.reply.setOesTextureId(11);
        // For a TEXTURE frame, the listener sees the texture id 3, and the reply's OES texture id
        // 11 becomes the output texture.
        out = OutsideSide.rtcCameraFrame(
                new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.TEXTURE, null, 3, null, 640, 480, 0, 6));
        assertTrue(rec.has("processVideoFrame", 3, 640, 6L));
        assertEquals(11, out.getTextureId());
        // stopPreview ends capture and fires the listener's onStop.
        engine.stopPreview();
        assertEquals(1, rec.count("onStop"));

        // Once the listener is cleared, capture and frames no longer reach it, so onStart and
        // processVideoFrame stay at 1 and 2.
        engine.setVideoFrameListener(null);
        engine.startCapture();
        OutsideSide.rtcCameraFrame(new RCRTCVideoFrame(RCRTCVideoFrame.CaptureType.DATA, new byte[]{3}, 0, null, 1, 1, 0, 8));
        assertEquals(1, rec.count("onStart"));
        assertEquals(2, rec.count("processVideoFrame"));
    }

    @Test
    public void statusReportsBecomeNetworkLossAndAudioLevels() {
        create();
        OutsideSide.rtcUserPublishes("status", "bob", null, ON, null);
        OutsideSide.rtcUserPublishes("status", "carol", null, null, ON);
        join("status");
        Map<String, Double> loss = new HashMap<>();
        loss.put("bob", 5.0);
        loss.put("carol", 6.0);
        HashMap<String, String> levels = new HashMap<>(Collections.singletonMap("bob", "3"));
        // The loss of 2.9 is reported as the int 2, alongside 40. Only carol, who publishes video,
        // gets a receive-loss event, with 6. The audio levels pass through as given.
        OutsideSide.rtcStatusReport(40, 2.9, loss, "7", levels);
        assertTrue(rec.has("onNetworkSendLost", 2, 40));
        assertTrue(rec.has("onNetworkReceiveLost", "carol", 6));
        assertTrue(rec.has("onAudioLevelSend", "7"));
        assertTrue(rec.has("onAudioLevelReceive", levels));
        // an audio-only call reads the audio statistics
        engine.setAudioOnly(true);
        // Audio-only mode reads the audio statistics. The send loss of 1.0 becomes 1, and only
        // bob, who publishes audio, is reported, with 5. That makes 2 receive-loss events in all.
        OutsideSide.rtcStatusReport(40, 1.0, loss, null, null);
        assertTrue(rec.has("onNetworkSendLost", 1, 40));
        assertTrue(rec.has("onNetworkReceiveLost", "bob", 5));
        assertEquals(2, rec.count("onNetworkReceiveLost"));
    }

    @Test
    public void subtitlesTranslationAndSummarization() {
        create();
        engine.setSubtitleListener(rec);
        // Outside a room, the subtitle, translation and summarization requests each fail with
        // RongRTCCodeNotInRoom.
        engine.startSubtitle(true, rec);
        engine.startTranslation("fr", rec);
        engine.startSummarization(rec);
        assertEquals(3, rec.countOf("onFailed", RTCErrorCode.RongRTCCodeNotInRoom));
        engine.receiveSubtitle(true);
        join("asr");
        engine.startSubtitle(true, rec);
        assertEquals(1, rec.count("onReceiveStartASR"));
        // Arguments are speaker, original text and translation. ASR content carries "hi". The
        // translation only arrives between startTranslation and stopTranslation.
        OutsideSide.rtcSpeech("bob", "hi", "salut");
        assertEquals("hi", ((RCRTCASRContent) rec.last("onReceiveASRContent")[0]).getText());
        engine.startTranslation("fr", rec);
        OutsideSide.rtcSpeech("bob", "hi", "salut");
        RCRTCRealtimeTranslationContent translated =
                (RCRTCRealtimeTranslationContent) rec.last("onReceiveRealtimeTranslationContent")[0];
        assertEquals("salut", translated.getText());
        assertEquals("fr", translated.getLanguageCode());
        engine.stopTranslation(rec);
        OutsideSide.rtcSpeech("bob", "hi", "salut");
        assertEquals(1, rec.count("onReceiveRealtimeTranslationContent"));

        engine.startSummarization(rec);
        // startSummarization answers with a task id. The start and stop events carry that same id.
        String task = (String) rec.last("onSuccessData")[0];
        assertNotNull(task);
        assertTrue(rec.has("onReceiveStartSummarization", task));
        engine.stopSummarization(rec);
        assertTrue(rec.has("onReceiveStopSummarization", task));
        engine.startSubtitle(false, rec);
        assertEquals(1, rec.count("onReceiveStopASR"));
        // Five onSuccess calls: two startSubtitle calls, startTranslation, stopTranslation and
        // stopSummarization. startSummarization answers through onSuccessData instead.
        assertEquals(5, rec.count("onSuccess"));
        // Remote switches reach the subtitle listener as well, raising each start count to 2.
        OutsideSide.rtcSwitchASR(true);
        OutsideSide.rtcSwitchSummarization(true);
        assertEquals(2, rec.count("onReceiveStartASR"));
        assertEquals(2, rec.count("onReceiveStartSummarization"));
    }

    private void create() {
        // rec becomes the engine listener for every test that uses this helper.
        engine.create(RuntimeEnvironment.getApplication(), "appKey", rec);
    }

    private void join(String room) {
        // Joins as INVITER with the camera and microphone flags both true and room type 0.
        engine.joinChannel("key", room, "", "", Role.INVITER, true, true, 0, null, null);
    }

    private static View view() {
        return new RCRTCVideoView(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the remote user's video stream with this tag, or null when there is none.
     */
    private RCRTCVideoInputStream video(String userId, String tag) {
        for (RCRTCInputStream s : rtc.getRoom().getRemoteUser(userId).getStreams()) {
            if (s.getMediaType() == RCRTCMediaType.VIDEO && s.getTag().equals(tag)) {
                return (RCRTCVideoInputStream) s;
            }
        }
        return null;
    }

    /** Records what the engine and the callbacks handed to it receive (camera errors share onError). */
    static class Rec extends Recorder implements ICallEngineListener, IRongCallASRListener,
            ICallEngineVideoFrameListener, StartCameraCallback, CameraSwitchCallBack, IMediaResourceListener,
            IRCRTCResultCallback, IRCRTCResultDataCallback<String>, PublishCallBack {
        /**
         * The frame that processVideoFrame returns to the engine.
         */
        CallVideoFrame reply;

        /**
         * Each entry is the callback name followed by its arguments.
         */
        void on(Object... event) {
            all.add(event);
        }

        boolean has(Object... event) {
            return countOf(event) > 0;
        }

        int countOf(Object... event) {
            int n = 0;
            for (Object[] e : all) {
                // deepEquals compares arrays by content, so a recorded byte array such as {1}
                // matches the one in the assertion.
                n += Arrays.deepEquals(e, event) ? 1 : 0;
            }
            return n;
        }

        @Override public void onJoinChannelSuccess(String c, String s, int e) { on("onJoinChannelSuccess", c, s, e); }
        @Override public void onLeaveChannel(int r) { on("onLeaveChannel", r); }
        @Override public void onError(int e) { on("onError", e); }
        @Override public void sendinInvite() { on("sendinInvite"); }
        @Override public void onUserJoined(String u, int t, int m) { on("onUserJoined", u, t, m); }
        @Override public void onUserOffline(String u, int r) { on("onUserOffline", u, r); }
        @Override public void onRemoteUserPublishStream(String u, String s, String t) { on("onRemoteUserPublishStream", u, s, t); }
        @Override public void onRemoteUserUnpublishStream(String u, String s, String t) { on("onRemoteUserUnpublishStream", u, s, t); }
        @Override public void onRemoteUserUnpublishCameraStream(String u, String s, String t) { on("onRemoteUserUnpublishCameraStream", u, s, t); }
        @Override public void onUserMuteAudio(String u, boolean m) { on("onUserMuteAudio", u, m); }
        @Override public void onUserMuteVideo(String u, boolean m) { on("onUserMuteVideo", u, m); }
        @Override public void onFirstRemoteVideoFrame(String u, int w, int h, int e) { on("onFirstRemoteVideoFrame", u, w, h, e); }
        @Override public void onReceiveStartASR() { on("onReceiveStartASR"); }
        @Override public void onReceiveStopASR() { on("onReceiveStopASR"); }
        @Override public void onReceiveASRContent(RCRTCASRContent c) { on("onReceiveASRContent", c); }
        @Override public void onReceiveRealtimeTranslationContent(RCRTCRealtimeTranslationContent c) { on("onReceiveRealtimeTranslationContent", c); }
        @Override public void onReceiveStartSummarization(String t) { on("onReceiveStartSummarization", t); }
        @Override public void onReceiveStopSummarization(String t) { on("onReceiveStopSummarization", t); }
        @Override public void onASRError(int e) { on("onASRError", e); }
        @Override public void onStart() { on("onStart"); }
        @Override public void onStop() { on("onStop"); }
        @Override public CallVideoFrame processVideoFrame(CallVideoFrame f) {
            // Texture frames record their OES texture id, and data frames record their bytes.
            on("processVideoFrame", f.getCurrentCaptureDataType() ? f.getOesTextureId() : f.getData(), f.getWidth(), f.getTimestamp());
            return reply;
        }
        @Override public void onDone(boolean front) { on("onDone", front); }
        @Override public void onCameraSwitchDone(boolean front) { on("onCameraSwitchDone", front); }
        @Override public void onCameraSwitchError(String e) { on("onCameraSwitchError", e); }
        @Override public void onUiSuccess() { on("onUiSuccess"); }
        @Override public void onUiFailed(String r) { on("onUiFailed", r); }
        @Override public void onSuccess() { on("onSuccess"); }
        /**
         * Recorded as onSuccessData to keep it apart from the no-argument onSuccess.
         */
        @Override public void onSuccess(String data) { on("onSuccessData", data); }
        @Override public void onSuccess(RCRTCVideoOutputStream s, View v) { on("onPublished", s, v); }
        @Override public void onFailed(RTCErrorCode e) { on("onFailed", e); }
    }
}
