/*
 * Exercises the callee's side of a one-to-one call. alice rings in through OutsideSide, and the
 * library turns the call into a RongCallSession for the app's listener, which the tests read
 * through the base class's events log. The tests then accept, preview, decline or let the caller
 * cancel, calling settle() after those actions and before reading events.last or events.count.
 * Permission denials are set on the Robolectric application shadow and hold for the rest of a
 * test. Answer records preview and camera callbacks in arrival order, so a whole reply can be
 * compared as one list.
 */
package io.rong.calllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceView;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusSummaryMessageContent;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.api.RCRTCEngine;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.wrapper.CPEventListenerWrapper;
import io.rong.calllib.wrapper.impl.CallPlusEventProxy;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import outside.OutsideSide;

public class IncomingCallTest extends CallTestBase {
    /** The extra as alice's library writes it for a one-to-one call to "me". */
    private static final String EXTRA = "{\"targetId\":\"me\",\"conversationType\":1,\"callLibExtra\":\"hi\"}";

    /**
     * Rings a private call from alice with EXTRA and settles before returning OutsideSide's
     * callId, which tests compare against the ids of delivered sessions.
     */
    private static String incoming(RCCallPlusMediaType mediaType) {
        String callId = OutsideSide.incomingCall("alice", RCCallPlusType.PRIVATE, mediaType, EXTRA);
        settle();
        return callId;
    }

    /**
     * A denial stays in force for the rest of the test, so a test that needs the permission back
     * must grant it again itself, as missingPermissionAsksTheAppAndGrantingDeliversTheCall does
     * for CAMERA.
     */
    private static void deny(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    /** Records what a preview or camera callback answers: "done", isFront, view or "error", code. */
    private static class Answer implements StartIncomingPreviewCallback, StartCameraCallback {
        /**
         * Flat record: "done" is followed by isFront and, for a preview, the view; "error" is
         * followed by the code. A second answer would append more entries and break the list
         * comparisons.
         */
        final List<Object> got = new ArrayList<>();

        @Override public void onDone(boolean isFront, SurfaceView view) { got.add("done"); got.add(isFront); got.add(view); }
        @Override public void onDone(boolean isFront) { got.add("done"); got.add(isFront); }
        @Override public void onError(int code) { got.add("error"); got.add(code); }
    }

    // ---- A call coming in ----

    @Test
    public void incomingCallReachesTheApp() {
        // In a private call the callee's session has the caller as its target, so both
        // getCallerUserId and getTargetId are alice. No permission was denied here, so
        // onCheckPermission must not fire.
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        RongCallSession session = (RongCallSession) events.last("onReceivedCall")[0];
        assertEquals(callId, session.getCallId());
        assertEquals("alice", session.getCallerUserId());
        assertEquals("alice", session.getTargetId());
        assertEquals(RongCallCommon.CallMediaType.VIDEO, session.getMediaType());
        assertEquals("hi", session.getExtra());
        assertEquals(callId, ((RongCallSession) events.last("onCallIncoming")[0]).getCallId());
        assertNull(events.last("onCheckPermission"));
    }

    @Test
    public void secondCallWhileOneIsCurrentIsHungUpAsBusy() {
        // carol calls while alice's call is still ringing. The library ends carol's call itself,
        // and the app sees no second onReceivedCall or onCallIncoming and no onCallDisconnected.
        // alice's call stays the current session.
        String first = incoming(RCCallPlusMediaType.AUDIO);
        String second = OutsideSide.incomingCall("carol", RCCallPlusType.PRIVATE, RCCallPlusMediaType.AUDIO, EXTRA);
        settle();
        assertEquals(1, events.count("onReceivedCall"));
        assertEquals(1, events.count("onCallIncoming"));
        assertTrue(OutsideSide.callsEndedHere().contains(second));
        assertFalse(OutsideSide.callsEndedHere().contains(first));
        assertEquals(first, RongCallClient.getInstance().getCallSession().getCallId());
        assertNull(events.last("onCallDisconnected"));
    }

    @Test
    public void missingPermissionAsksTheAppAndGrantingDeliversTheCall() {
        deny(Manifest.permission.CAMERA);
        // An audio call needs only the microphone.
        String audioCall = incoming(RCCallPlusMediaType.AUDIO);
        assertEquals(audioCall, ((RongCallSession) events.last("onReceivedCall")[0]).getCallId());
        // The audio call is hung up so that the video call below is not ended as busy, as in the
        // previous test.
        RongCallClient.getInstance().hangUpCall(audioCall);
        settle();

        // With CAMERA denied, the video call is reported through onCheckPermission instead.
        // onReceivedCall still counts 1, from the audio call only.
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        assertEquals(callId, ((RongCallSession) events.last("onCheckPermission")[0]).getCallId());
        assertEquals(1, events.count("onReceivedCall"));
        // Accepting before the permission is granted must not connect.
        RongCallClient.getInstance().acceptCall(callId);
        settle();
        assertNull(events.last("onCallConnected"));

        // After the grant, onPermissionGranted delivers the held call: onReceivedCall reaches 2
        // and carries the video callId, while onCheckPermission has still fired only once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RongCallClient.getInstance().onPermissionGranted();
        settle();
        assertEquals(2, events.count("onReceivedCall"));
        assertEquals(callId, ((RongCallSession) events.last("onReceivedCall")[0]).getCallId());
        assertEquals(1, events.count("onCheckPermission"));
    }

    /** A call that comes in before the proxy has a listener waits for one and is delivered once it is set. */
    @Test
    public void callArrivingBeforeTheProxyHasAListenerIsDeliveredWhenOneIsSet() throws Exception {
        // With the listener cleared, the incoming call has to wait. It runs on its own thread
        // because incomingCall does not return while the proxy waits. The one-element array lets
        // the lambda hand back the callId.
        CallPlusEventProxy proxy = CallPlusEventProxy.getInstance();
        proxy.setCallPlusEventListener(null);
        String[] callId = new String[1];
        Thread caller = new Thread(() -> callId[0] = OutsideSide.incomingCall("alice", RCCallPlusType.PRIVATE,
                RCCallPlusMediaType.AUDIO, EXTRA));
        CountDownLatch waiting = null;
        try {
            caller.start();
            // The private mCountDownLatch field is read by reflection in a loop until a latch
            // appears or the caller thread ends. The finally block restores the listener even if
            // the reflection throws, which also ends the wait.
            Field latch = CallPlusEventProxy.class.getDeclaredField("mCountDownLatch");
            latch.setAccessible(true);
            // The proxy's wait is 300 ms: catch it while it lasts.
            while (waiting == null && caller.isAlive()) {
                waiting = (CountDownLatch) latch.get(proxy);
                Thread.yield();
            }
        } finally {
            proxy.setCallPlusEventListener(CPEventListenerWrapper.getInstance());
        }
        assertNotNull("the incoming call did not wait for a listener", waiting);
        // A count of 0 shows the latch was counted down when the listener was set, not left to run
        // out its timeout. join comes before settle so that callId[0] has been written.
        assertEquals(0, waiting.getCount());
        caller.join();
        settle();
        assertEquals(callId[0], ((RongCallSession) events.last("onReceivedCall")[0]).getCallId());
    }

    // ---- Accept ----

    @Test
    public void acceptingAVideoCallConnectsWithTheLocalView() {
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        RongCallClient.getInstance().acceptCall(callId);
        settle();
        // The second argument of onCallConnected is the local view. It must be the very object
        // held by the RTC engine's default video stream.
        Object[] connected = events.last("onCallConnected");
        assertEquals(callId, ((RongCallSession) connected[0]).getCallId());
        assertNotNull(connected[1]);
        assertSame(connected[1], RCRTCEngine.getInstance().getDefaultVideoStream().getVideoView());
        assertEquals(RongCallCommon.CallMediaType.VIDEO, events.last("onRemoteUserJoined")[1]);
    }

    @Test
    public void acceptingWithACameraAnswersItsCallback() {
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        Answer answer = new Answer();
        // The four-argument accept answers through StartCameraCallback's one-argument onDone, so
        // the record is just "done", false, with no view. The connection still carries the
        // engine's local view.
        RongCallClient.getInstance().acceptCall(callId, 0, false, answer);
        settle();
        assertEquals(List.of("done", false), answer.got);
        Object[] connected = events.last("onCallConnected");
        assertEquals(callId, ((RongCallSession) connected[0]).getCallId());
        assertNotNull(connected[1]);
        assertSame(connected[1], RCRTCEngine.getInstance().getDefaultVideoStream().getVideoView());
    }

    @Test
    public void acceptWithoutACallIdOrPermissionAcceptsNothing() {
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        Answer answer = new Answer();
        // Three rejected accepts: an empty callId, a null callId, and a valid callId while
        // RECORD_AUDIO is denied. None connects or answers the callback, and the client's
        // call-state value stays at 2.
        RongCallClient.getInstance().acceptCall("");
        RongCallClient.getInstance().acceptCall(null, 1, false, answer);
        settle();
        deny(Manifest.permission.RECORD_AUDIO);
        RongCallClient.getInstance().acceptCall(callId, 1, false, answer);
        settle();
        assertNull(events.last("onCallConnected"));
        assertTrue(answer.got.isEmpty());
        assertEquals(2, ((CallPlusClientImpl) RCCallPlusClient.getInstance()).getCurrentCallStateMachine());
    }

    // ---- Incoming preview ----

    @Test
    public void previewOfARingingVideoCallShowsTheCamera() {
        String callId = incoming(RCCallPlusMediaType.VIDEO);
        Answer answer = new Answer();
        // A preview of a ringing video call answers "done", true and a non-null view.
        RongCallClient.getInstance().startIncomingPreview(answer);
        settle();
        assertEquals("done", answer.got.get(0));
        assertEquals(true, answer.got.get(1));
        assertNotNull(answer.got.get(2));

        // Accepting after a preview keeps the preview's view.
        RongCallClient.getInstance().acceptCall(callId);
        settle();
        assertSame(answer.got.get(2), events.last("onCallConnected")[1]);
    }

    /**
     * The test fixes these codes: -4 with no call, -3 for an audio call, and -2 both for a second
     * preview and after the call has been accepted.
     */
    @Test
    public void previewAnswersItsErrorCodes() {
        Answer none = new Answer();
        RongCallClient.getInstance().startIncomingPreview(none);
        settle();
        assertEquals(List.of("error", -4), none.got);

        String audioCall = incoming(RCCallPlusMediaType.AUDIO);
        Answer audio = new Answer();
        RongCallClient.getInstance().startIncomingPreview(audio);
        settle();
        assertEquals(List.of("error", -3), audio.got);
        RongCallClient.getInstance().hangUpCall(audioCall);
        settle();

        String videoCall = incoming(RCCallPlusMediaType.VIDEO);
        // No settle() separates the two previews, so the second one already sees the first in
        // progress and answers -2.
        RongCallClient.getInstance().startIncomingPreview(new Answer());
        Answer again = new Answer();
        RongCallClient.getInstance().startIncomingPreview(again);
        settle();
        assertEquals(List.of("error", -2), again.got);

        // On a call there is nothing to preview.
        RongCallClient.getInstance().acceptCall(videoCall);
        settle();
        Answer onCall = new Answer();
        RongCallClient.getInstance().startIncomingPreview(onCall);
        settle();
        assertEquals(List.of("error", -2), onCall.got);
    }

    // ---- Hang-up on the callee's side: decline, and the caller cancelling ----

    @Test
    public void decliningAndTheCallerCancellingDisconnectWithTheirReasons() {
        // Declining a ringing call with hangUpCall reports REJECT, and afterwards canCallContinued
        // is false for that callId.
        String declined = incoming(RCCallPlusMediaType.VIDEO);
        RongCallClient.getInstance().hangUpCall(declined);
        settle();
        Object[] disconnected = events.last("onCallDisconnected");
        assertEquals(declined, ((RongCallSession) disconnected[0]).getCallId());
        assertEquals(RongCallCommon.CallDisconnectedReason.REJECT, disconnected[1]);
        assertFalse(RongCallClient.getInstance().canCallContinued(declined));

        String canceled = incoming(RCCallPlusMediaType.AUDIO);
        // The caller hanging up before an answer reports REMOTE_CANCEL and leaves no current
        // session.
        OutsideSide.remoteHangup("alice");
        settle();
        disconnected = events.last("onCallDisconnected");
        assertEquals(canceled, ((RongCallSession) disconnected[0]).getCallId());
        assertEquals(RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL, disconnected[1]);
        assertNull(RongCallClient.getInstance().getCallSession());
    }

    // ---- Missed call ----

    @Test
    public void offlineCallSummaryReportsAMissedCall() {
        // An offline summary for call c1 from alice, with reason CANCELED, is reported as missed
        // with REMOTE_CANCEL. The session is rebuilt with ME as the self user and has two
        // participants, with ME second.
        OutsideSide.offlineCallSummary("c1", "alice", RCCallPlusMediaType.VIDEO, false, RCCallPlusReason.CANCELED);
        settle();
        Object[] missed = events.last("onRongCallMissed");
        RongCallSession session = (RongCallSession) missed[0];
        assertEquals(RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL, missed[1]);
        assertEquals("c1", session.getCallId());
        assertEquals("alice", session.getCallerUserId());
        assertEquals("alice", session.getTargetId());
        assertEquals(ME, session.getSelfUserId());
        assertEquals(RongCallCommon.CallMediaType.VIDEO, session.getMediaType());
        assertEquals(Conversation.ConversationType.PRIVATE, session.getConversationType());
        assertEquals(2, session.getParticipantProfileList().size());
        assertEquals(ME, session.getParticipantProfileList().get(1).getUserId());
    }

    @Test
    public void onlyAnOfflineSummaryIsAMissedCall() {
        // Two messages go straight into the proxy: a summary that is not marked offline, and an
        // offline message whose content is not a summary. Neither one may be reported as missed.
        CallPlusEventProxy proxy = CallPlusEventProxy.getInstance();
        Message live = new Message("alice", Conversation.ConversationType.PRIVATE, new RCCallPlusSummaryMessageContent(
                "c2", "alice", "alice", RCCallPlusMediaType.AUDIO, false, RCCallPlusReason.CANCELED));
        proxy.onReceivedCallPlusSummaryMessage(live);
        Message other = new Message("alice", Conversation.ConversationType.PRIVATE, new CallSTerminateMessage());
        other.setOffline(true);
        proxy.onReceivedCallPlusSummaryMessage(other);
        settle();
        assertEquals(0, events.count("onRongCallMissed"));
    }
}
