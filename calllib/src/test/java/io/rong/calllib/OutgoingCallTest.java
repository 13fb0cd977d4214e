package io.rong.calllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.rong.imlib.model.Conversation;

import java.util.Collections;

import org.junit.Test;

import outside.OutsideSide;

public class OutgoingCallTest extends CallTestBase {

    @Test
    public void videoCallRingsAnswersAndHangsUp() {
        String callId = RongCallClient.getInstance().startCall(Conversation.ConversationType.PRIVATE, "bob",
                Collections.singletonList("bob"), null, RongCallCommon.CallMediaType.VIDEO, "hello");
        settle();
        System.out.println("callId=" + callId + " events=" + events.names());
        Object[] outgoing = events.last("onCallOutgoing");
        assertNotNull(outgoing);
        RongCallSession session = (RongCallSession) outgoing[0];
        assertEquals("bob", session.getTargetId());
        assertEquals("hello", session.getExtra());
        assertNotNull(outgoing[1]);

        OutsideSide.remoteRinging("bob");
        OutsideSide.remoteAnswer("bob");
        settle();
        System.out.println("events=" + events.names());
        assertEquals("bob", events.last("onRemoteUserRinging")[0]);
        assertNotNull(events.last("onRemoteUserAccept"));
        assertNotNull(events.last("onRemoteUserJoined"));
        assertNotNull(events.last("onCallConnected"));

        RongCallClient.getInstance().hangUpCall(session.getCallId());
        settle();
        System.out.println("events=" + events.names());
        assertEquals(RongCallCommon.CallDisconnectedReason.HANGUP, events.last("onCallDisconnected")[1]);
        assertFalse(RongCallClient.getInstance().canCallContinued(session.getCallId()));
    }
}
