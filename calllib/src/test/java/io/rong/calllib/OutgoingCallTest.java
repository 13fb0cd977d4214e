/*
 * Drives RongCallClient through the outgoing-call path the way an app does. Each test places a
 * call, lets OutsideSide act as the callees and the service, calls settle() to run the queued
 * work, and then reads the listener events that the inherited events recorder has stored. The
 * start helper clears that recorder before every call, so last, count and names only see the call
 * just placed. The tests cover the reported session, the ring, answer and connect order, the
 * disconnect reasons for one-to-one and group calls, busy or blocking invitees, and arguments that
 * are rejected.
 */
package io.rong.calllib;

import static io.rong.calllib.RongCallCommon.CallDisconnectedReason.*;
import static io.rong.calllib.RongCallCommon.CallMediaType.AUDIO;
import static io.rong.calllib.RongCallCommon.CallMediaType.VIDEO;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import outside.OutsideSide;

public class OutgoingCallTest extends CallTestBase {
    /**
     * A one-element invitee list. The private-call tests use it, and the bad-input table uses it
     * as the valid invitee argument.
     */
    private static final List<String> BOB = Collections.singletonList("bob");

    /** Places a call with the short startCall form and returns the session onCallOutgoing gave the app. */
    private RongCallSession start(Conversation.ConversationType type, String targetId, RongCallCommon.CallMediaType mediaType,
                                  String... invitees) {
        // Cleared first so that last("onCallOutgoing") cannot return an earlier call's event, and
        // so that callers' counts cover only this call.
        events.all.clear();
        // Only the empty-string return is asserted here. The bad-input test shows startCall also
        // returns "" when it starts nothing, so this value does not prove that a call began.
        assertEquals("", RongCallClient.getInstance().startCall(type, targetId, Arrays.asList(invitees), null, mediaType, "hello"));
        // onCallOutgoing only fires once the posted work has run, so the test must settle before
        // reading it.
        settle();
        // Index 0 of the recorded onCallOutgoing event is the session. Index 1 is the local view,
        // which the tests show is null for an audio call.
        return (RongCallSession) events.last("onCallOutgoing")[0];
    }

    /**
     * Keeps the order of the participant list, which the tests rely on: the caller ME first, then
     * the invitees in the order given.
     */
    private static List<String> userIds(RongCallSession session) {
        List<String> ids = new ArrayList<>();
        for (CallUserProfile profile : session.getParticipantProfileList()) {
            ids.add(profile.getUserId());
        }
        return ids;
    }

    /** The camera callback's answers, as "done:<front>" or "error:<code>". */
    private static class CameraAnswers extends ArrayList<String> implements StartCameraCallback {
        @Override public void onDone(boolean isFrontCamera) { add("done:" + isFrontCamera); }
        @Override public void onError(int errorCode) { add("error:" + errorCode); }
    }

    // ---- Through RongCallClient as an app uses it ----

    @Test
    public void listenersSetOnTheClientHearTheCallEvents() {
        // This Recorder takes the place of the inherited events listener for all three listener
        // kinds. The final assertion checks that the replaced listener heard nothing.
        Recorder app = new Recorder();
        RongCallClient.getInstance().setVoIPCallListener(app);
        RongCallClient.setReceivedCallListener(app);
        RongCallClient.setMissedCallListener(app);
        settle();

        OutsideSide.incomingCall("bob", RCCallPlusType.PRIVATE, RCCallPlusMediaType.AUDIO,
                Utils.createExtra(ME, PRIVATE, null));
        settle();
        assertEquals("bob", ((RongCallSession) app.last("onReceivedCall")[0]).getCallerUserId());
        // Hanging up an incoming call that was never answered reports REJECT. Index 1 of
        // onCallDisconnected is the reason.
        RongCallClient.getInstance().hangUpCall();
        settle();
        assertEquals(REJECT, app.last("onCallDisconnected")[1]);
        // This summary arrives after the incoming call has ended. It reaches the missed-call
        // listener as a session carrying its own call id, "missed-1".
        OutsideSide.offlineCallSummary("missed-1", "bob", RCCallPlusMediaType.AUDIO, false, RCCallPlusReason.CANCELED);
        settle();
        assertEquals("missed-1", ((RongCallSession) app.last("onRongCallMissed")[0]).getCallId());
        // Sorted because the delivery order is not asserted. The check only proves that each of
        // the four callbacks reached the new listener.
        List<String> heard = app.names();
        Collections.sort(heard);
        assertEquals(Arrays.asList("onCallDisconnected", "onCallIncoming", "onReceivedCall", "onRongCallMissed"), heard);
        assertTrue("the replaced listeners hear nothing", events.all.isEmpty());
    }

    @Test
    public void startCallInBothFormsReportsTheOutgoingSession() {
        // For a group call, the participants are the caller followed by the invitees, so this
        // gives ME, ann, ben.
        RongCallSession group = start(GROUP, "team", AUDIO, "ann", "ben");
        assertEquals(GROUP, group.getConversationType());
        assertEquals("team", group.getTargetId());
        assertEquals("hello", group.getExtra());
        assertEquals(AUDIO, group.getMediaType());
        assertEquals(ME, group.getCallerUserId());
        assertEquals(Arrays.asList(ME, "ann", "ben"), userIds(group));
        // The client's current session has the same id, so the call stays live until the hangup
        // below.
        assertEquals(group.getCallId(), RongCallClient.getInstance().getCallSession().getCallId());
        assertNull("no local view in an audio call", events.last("onCallOutgoing")[1]);
        RongCallClient.getInstance().hangUpCall();
        settle();

        events.all.clear();
        CameraAnswers camera = new CameraAnswers();
        // In the long form, the client also opens the camera that was asked for. The back camera
        // makes the callback answer onDone(false), as checked at the end.
        assertEquals("", RongCallClient.getInstance().startCall(Camera.CameraInfo.CAMERA_FACING_BACK, false, PRIVATE,
                "bob", BOB, null, VIDEO, "hi", camera));
        settle();
        Object[] outgoing = events.last("onCallOutgoing");
        RongCallSession one = (RongCallSession) outgoing[0];
        // Every new call gets a fresh call id.
        assertFalse(one.getCallId().equals(group.getCallId()));
        assertEquals(PRIVATE, one.getConversationType());
        assertEquals("bob", one.getTargetId());
        assertEquals("hi", one.getExtra());
        assertEquals(VIDEO, one.getMediaType());
        assertEquals(Arrays.asList(ME, "bob"), userIds(one));
        assertNotNull(outgoing[1]);
        // The view passed with onCallOutgoing is the same object as the one stored on the caller's
        // profile, which is entry 0 (ME).
        assertSame(outgoing[1], one.getParticipantProfileList().get(0).getVideoView());
        assertEquals(Collections.singletonList("done:false"), camera);
    }

    @Test
    public void calleeRingsAnswersAndConnectsTheCaller() {
        RongCallSession session = start(PRIVATE, "bob", VIDEO, "bob");
        // Kept so the test can check that onCallConnected hands back this same local view.
        SurfaceView local = (SurfaceView) events.last("onCallOutgoing")[1];
        OutsideSide.remoteRinging("bob");
        settle();
        // Ringing adds exactly one event after onCallOutgoing.
        assertEquals(Arrays.asList("onCallOutgoing", "onRemoteUserRinging"), events.names());
        assertEquals("bob", events.last("onRemoteUserRinging")[0]);

        OutsideSide.remoteAnswer("bob");
        settle();
        assertEquals(Arrays.asList("bob", VIDEO), Arrays.asList(events.last("onRemoteUserAccept")));
        Object[] joined = events.last("onRemoteUserJoined");
        assertEquals(Arrays.asList("bob", VIDEO, 1), Arrays.asList(joined).subList(0, 3));
        // Index 3 is bob's remote view. It is the same object that onRemoteUserPublishVideoStream
        // delivers.
        assertNotNull(joined[3]);
        assertSame(joined[3], events.last("onRemoteUserPublishVideoStream")[3]);
        Object[] connected = events.last("onCallConnected");
        assertEquals(session.getCallId(), ((RongCallSession) connected[0]).getCallId());
        assertSame(local, connected[1]);
        // The answer connects the call once, even though it also produces the accept, join and
        // publish events.
        assertEquals(1, events.count("onCallConnected"));
    }

    @Test
    public void hangingUpEndsTheCallAndTheNextOneStartsClean() {
        RongCallSession first = start(PRIVATE, "bob", AUDIO, "bob");
        // Hanging up by call id before bob answers counts as the caller cancelling, so the reason
        // is CANCEL. Compare HANGUP below, after an answer.
        RongCallClient.getInstance().hangUpCall(first.getCallId());
        settle();
        assertEquals(CANCEL, events.last("onCallDisconnected")[1]);
        assertEquals(first.getCallId(), ((RongCallSession) events.last("onCallDisconnected")[0]).getCallId());
        assertFalse(RongCallClient.getInstance().canCallContinued(first.getCallId()));
        // Ending the call clears the client's current session, so the next startCall begins clean.
        assertNull(RongCallClient.getInstance().getCallSession());

        RongCallSession second = start(PRIVATE, "bob", VIDEO, "bob");
        assertFalse(second.getCallId().equals(first.getCallId()));
        assertTrue(RongCallClient.getInstance().canCallContinued(second.getCallId()));
        assertEquals(Arrays.asList(ME, "bob"), userIds(second));
        OutsideSide.remoteAnswer("bob");
        settle();
        RongCallClient.getInstance().hangUpCall();
        settle();
        assertEquals(HANGUP, events.last("onCallDisconnected")[1]);
        assertFalse(RongCallClient.getInstance().canCallContinued(second.getCallId()));
        // start cleared the events for the second call, so this count shows that only one
        // disconnect was reported for it.
        assertEquals(1, events.count("onCallDisconnected"));
    }

    // ---- The rules and branches these rest on ----

    @Test
    public void oneToOneCallEndedByTheCalleeGetsTheRemoteReason() {
        // There are four ways for bob to end the call, and they map in order onto the reasons
        // asserted at the end. The last one answers and settles first, so that the hangup lands on
        // a connected call.
        List<Runnable> ends = Arrays.asList(() -> OutsideSide.remoteDecline("bob"), () -> OutsideSide.remoteNoAnswer("bob"),
                () -> OutsideSide.remoteBusy("bob"), () -> {
                    OutsideSide.remoteAnswer("bob");
                    settle();
                    OutsideSide.remoteHangup("bob");
                });
        List<Object> reasons = new ArrayList<>();
        for (Runnable end : ends) {
            // Each ending gets a fresh call. Because start clears events,
            // last("onCallDisconnected") and the onRemoteUserLeft count belong to this call only.
            RongCallSession session = start(PRIVATE, "bob", VIDEO, "bob");
            end.run();
            settle();
            reasons.add(events.last("onCallDisconnected")[1]);
            assertFalse(RongCallClient.getInstance().canCallContinued(session.getCallId()));
            assertEquals("one-to-one calls report no user left", 0, events.count("onRemoteUserLeft"));
        }
        assertEquals(Arrays.asList(REMOTE_REJECT, REMOTE_NO_RESPONSE, REMOTE_BUSY_LINE, REMOTE_HANGUP), reasons);
    }

    @Test
    public void groupCallerIsConnectedOnlyWhenTheFirstInviteeJoins() {
        // A group call with a single invitee. With nobody left to join, its no-answer ends the
        // whole call.
        start(GROUP, "team", VIDEO, "ann");
        OutsideSide.remoteRinging("ann");
        OutsideSide.remoteNoAnswer("ann");
        settle();
        // Ringing alone never connects the caller.
        assertEquals(0, events.count("onCallConnected"));
        assertEquals("its only invitee let it ring out: this side hangs up", REMOTE_NO_RESPONSE,
                events.last("onCallDisconnected")[1]);
        assertNull(RongCallClient.getInstance().getCallSession());

        start(GROUP, "team", VIDEO, "ann", "ben");
        SurfaceView local = (SurfaceView) events.last("onCallOutgoing")[1];
        OutsideSide.remoteRinging("ann");
        settle();
        assertEquals(0, events.count("onCallConnected"));
        OutsideSide.remoteAnswer("ann");
        settle();
        // The first invitee to answer, ann, connects the call with the caller's local view. Ben
        // joining later adds only onRemoteUserJoined, so the connect count stays at 1.
        assertSame(local, events.last("onCallConnected")[1]);
        assertEquals("ann", events.last("onRemoteUserJoined")[0]);
        assertNotNull(events.last("onRemoteUserJoined")[3]);
        OutsideSide.remoteAnswer("ben");
        settle();
        assertEquals("ben", events.last("onRemoteUserJoined")[0]);
        assertEquals(1, events.count("onCallConnected"));
    }

    @Test
    public void groupInviteesLeaveWithTheirReasonsAndTheLastOneEndsTheCall() {
        // Five invitees. Ann answers, and each of the other four ends in a different way, so every
        // leave reason shows up once.
        RongCallSession session = start(GROUP, "team", AUDIO, "ann", "ben", "cat", "dan", "eve");
        OutsideSide.remoteAnswer("ann");
        OutsideSide.remoteDecline("ben");
        OutsideSide.remoteNoAnswer("cat");
        OutsideSide.remoteBusy("dan");
        // OutsideSide has no cancel event for an invitee, so the helper below injects one.
        remoteCanceled("eve");
        settle();
        List<String> left = new ArrayList<>();
        // Each recorded entry holds the callback name at index 0. For onRemoteUserLeft, index 1 is
        // the user and index 2 is the reason, printed by its enum name.
        for (Object[] event : events.all) {
            if (event[0].equals("onRemoteUserLeft")) {
                left.add(event[1] + "=" + event[2]);
            }
        }
        assertEquals(Arrays.asList("ben=REMOTE_REJECT", "cat=REMOTE_NO_RESPONSE", "dan=REMOTE_BUSY_LINE", "eve=REMOTE_CANCEL"), left);
        // Users who left are removed from the session's participants, leaving only the caller and
        // ann.
        assertEquals(Arrays.asList(ME, "ann"), userIds(RongCallClient.getInstance().getCallSession()));
        // The call goes on as long as one invitee is still in it.
        assertEquals(0, events.count("onCallDisconnected"));

        OutsideSide.remoteHangup("ann");
        settle();
        // The count stays at 4. When the last remote user hangs up, the call ends with HANGUP and
        // no onRemoteUserLeft is reported for that user.
        assertEquals(4, events.count("onRemoteUserLeft"));
        assertEquals(HANGUP, events.last("onCallDisconnected")[1]);
        // The call id is in callsEndedHere, showing that this side ended the call at the service
        // once ann left.
        assertTrue(OutsideSide.callsEndedHere().contains(session.getCallId()));
        assertFalse(RongCallClient.getInstance().canCallContinued(session.getCallId()));
    }

    /** The service reports a group invitee's invitation canceled (the outside side has no such event for a caller). */
    private static void remoteCanceled(String userId) {
        // The cast gives access to the client's handler, its current call and its eventListener.
        CallPlusClientImpl client = (CallPlusClientImpl) RCCallPlusClient.getInstance();
        // Posted rather than called directly, so it runs in turn with the other queued client work
        // and only when the test settles.
        client.getHandler().post(() -> {
            // The user's own state is set to ENDED/CANCELED first, then the listener is told
            // CANCELED. The test expects that to come out as REMOTE_CANCEL.
            client.current.getUser(userId).setState(RCCallUserSessionStatus.ENDED, RCCallReason.CANCELED);
            client.eventListener.onRemoteUserStateChanged(client.current.getCallId(), userId,
                    RCCallPlusUserSessionStatus.CANCELED, RCCallPlusReason.CANCELED);
        });
    }

    @Test
    public void busyOrBlockingInviteesEndTheCallAtStart() {
        // A private call to a busy callee ends straight away with REMOTE_BUSY_LINE, and no session
        // is left.
        OutsideSide.setUserBusy("bob", true);
        start(PRIVATE, "bob", VIDEO, "bob");
        assertEquals(REMOTE_BUSY_LINE, events.last("onCallDisconnected")[1]);
        assertNull(RongCallClient.getInstance().getCallSession());

        // Bob is still busy from the case above, and now ann is busy too, so every invitee of this
        // group call is busy.
        OutsideSide.setUserBusy("ann", true);
        start(GROUP, "team", AUDIO, "ann", "bob");
        assertEquals("all invitees busy", REMOTE_BUSY_LINE, events.last("onCallDisconnected")[1]);

        // Of ann and ben, only ann is busy. She is dropped from the participants and the call
        // continues with ben.
        RongCallSession some = start(GROUP, "team", AUDIO, "ann", "ben");
        assertEquals("a busy invitee is left out", Arrays.asList(ME, "ben"), userIds(some));
        assertEquals(0, events.count("onCallDisconnected"));
        RongCallClient.getInstance().hangUpCall();
        settle();

        OutsideSide.setBlockedBy("eve", true);
        events.all.clear();
        // Called directly rather than through start, because start reads onCallOutgoing, and a
        // blocked call never fires it.
        RongCallClient.getInstance().startCall(PRIVATE, "eve", Collections.singletonList("eve"), null, AUDIO, "hello");
        settle();
        // The only event is the disconnect. Its session still carries the target and the extra, so
        // the app can tell which call failed.
        assertEquals(Collections.singletonList("onCallDisconnected"), events.names());
        RongCallSession ended = (RongCallSession) events.last("onCallDisconnected")[0];
        assertEquals(REJECTED_BY_BLACKLIST, events.last("onCallDisconnected")[1]);
        assertEquals("eve", ended.getTargetId());
        assertEquals("hello", ended.getExtra());
        assertFalse(RongCallClient.getInstance().canCallContinued(ended.getCallId()));
        assertNull(RongCallClient.getInstance().getCallSession());
    }

    @Test
    public void startCallWithoutTypeTargetInviteesOrMediaStartsNothing() {
        RongCallClient client = RongCallClient.getInstance();
        // Six rows, each missing exactly one of the following: the type, the target (empty or
        // null), the invitees (null or empty) or the media type.
        List<Object[]> bad = Arrays.asList(new Object[]{null, "bob", BOB, VIDEO}, new Object[]{PRIVATE, "", BOB, VIDEO},
                new Object[]{PRIVATE, null, BOB, VIDEO}, new Object[]{PRIVATE, "bob", null, VIDEO},
                new Object[]{PRIVATE, "bob", Collections.emptyList(), VIDEO}, new Object[]{PRIVATE, "bob", BOB, null});
        CameraAnswers camera = new CameraAnswers();
        for (Object[] p : bad) {
            @SuppressWarnings("unchecked") List<String> invitees = (List<String>) p[2];
            Conversation.ConversationType type = (Conversation.ConversationType) p[0];
            RongCallCommon.CallMediaType media = (RongCallCommon.CallMediaType) p[3];
            // Both the short and the long form return "" for each row. Neither form sets a session
            // or turns on the camera.
            assertEquals("", client.startCall(type, (String) p[1], invitees, null, media, "x"));
            assertEquals("", client.startCall(1, false, type, (String) p[1], invitees, null, media, "x", camera));
            settle();
            assertNull(client.getCallSession());
            assertFalse("the camera stays off", client.isLocalVideoEnabled());
        }
        // Nothing reached any listener, and the camera callback was never answered.
        assertTrue(events.names().toString(), events.all.isEmpty());
        assertTrue(camera.isEmpty());
    }
}
