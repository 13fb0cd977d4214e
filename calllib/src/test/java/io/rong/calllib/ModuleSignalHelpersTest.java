/*
 * Checks the parts under the call flow. These are the IM extension module that registers the call
 * message types and forwards client events, SignalUtils.sendSignalMessage with its callback and
 * log lines, and the static helpers in Utils and ReportUtil. The helpers cover stream ids, the
 * extra JSON, the session JSON, the device id, the connection state, the permission check, push
 * config pairs, and log tags and levels. Many assertions read the newest Robolectric ShadowLog
 * entry for a tag through lastLog, so the exact tags, levels and message formats are under test. A
 * shared SignalCallback appends into answers, so several sends in one test can be checked against
 * one growing list. The session() fixture fills every field and is reused by the JSON, report and
 * parcel checks.
 */
package io.rong.calllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.base.RTCErrorCode;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.calllib.wrapper.GlobalCacheStateManager;
import io.rong.calllib.wrapper.im.CallAdapterExtensionModule;
import io.rong.common.ParcelUtils;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessagePushConfig;
import io.rong.imlib.model.SendMessageOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import outside.OutsideSide;

/** The IM plug-in, signalling and the helpers, and the rules they rest on. */
public class ModuleSignalHelpersTest extends CallTestBase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /**
     * onSuccess adds two entries (sender, media id) and onError adds one (the code), so the list's
     * length and contents show which path each send took.
     */
    private final List<Object> answers = new ArrayList<>();
    private final RongCallManager.SignalCallback callback = new RongCallManager.SignalCallback() {
        @Override public void onSuccess(String senderId, String mediaId) { answers.add(senderId); answers.add(mediaId); }
        @Override public void onError(int errorCode) { answers.add(errorCode); }
    };

    /**
     * Fails with a message naming the tag when that tag was never logged, instead of an index
     * error. Otherwise it returns the newest entry.
     */
    private static ShadowLog.LogItem lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertFalse("no log " + tag, logs.isEmpty());
        return logs.get(logs.size() - 1);
    }

    /**
     * Sends through the IM client's handler with the two middle arguments null and a default
     * SendMessageOption. The null-handler case calls sendSignalMessage directly instead.
     */
    private static void send(Message message, String type, RongCallSession session, RongCallManager.SignalCallback cb) {
        SignalUtils.sendSignalMessage(RongCoreClient.getInstance().getIHandler(), message, null, null,
                new SendMessageOption(), type, session, cb);
    }

    @Test
    public void imModuleRoutesClientEventsAndHooks() {
        CallPlusClientImpl client = (CallPlusClientImpl) RCCallPlusClient.getInstance();
        // The client's three listener fields are cleared before onCreate, so the event assertions
        // later in this test rely on whatever the module's onCreate installs.
        client.eventListener = null;
        client.subCompletedListener = null;
        client.pullListener = null;
        CallAdapterExtensionModule module = new CallAdapterExtensionModule();
        module.onCreate(RuntimeEnvironment.getApplication(), "appKey");
        // The module registers exactly these two content classes in this order and no command
        // messages. onReceiveMessage returns false for a MultiCallEndMessage.
        assertEquals(Arrays.asList(CallSTerminateMessage.class, MultiCallEndMessage.class), module.getMessageContentList());
        assertNull(module.getCmdMessageContentList());
        assertFalse(module.onReceiveMessage(new Message("bob", PRIVATE, new MultiCallEndMessage()), 0, true, 0));

        // An outgoing video call to bob is answered remotely, then bob turns off his camera and
        // microphone. events is cleared afterwards, so the next assertions see only what the
        // republish produces.
        RongCallClient.getInstance().startCall(PRIVATE, "bob", Collections.singletonList("bob"), null,
                RongCallCommon.CallMediaType.VIDEO, null);
        OutsideSide.remoteAnswer("bob");
        settle();
        String callId = ((RongCallSession) events.last("onCallConnected")[0]).getCallId();
        OutsideSide.remoteCamera("bob", false);
        OutsideSide.remoteMicrophone("bob", false);
        settle();
        events.all.clear();
        // Publishing again resubscribes all of bob's streams, both already disabled.
        OutsideSide.remotePublishVideo("bob", null);
        settle();
        assertArrayEquals(new Object[]{"bob", true}, events.last("onRemoteCameraDisabled"));
        assertArrayEquals(new Object[]{"bob", true}, events.last("onRemoteMicrophoneDisabled"));

        // A pull that finds another call ends that call here but leaves the connected call alone,
        // and reports no disconnect to the app.
        OutsideSide.pullFindsBusyCall("busy-call");
        settle();
        assertTrue(OutsideSide.callsEndedHere().contains("busy-call"));
        assertFalse(OutsideSide.callsEndedHere().contains(callId));
        assertNull(events.last("onCallDisconnected"));
    }

    @Test
    public void signalMessageReportsAndAnswersWithSenderAndMediaId() {
        RongCallClient.getInstance().startCall(PRIVATE, "bob", Collections.singletonList("bob"), null,
                RongCallCommon.CallMediaType.AUDIO, null);
        settle();
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        String callId = session.getCallId();
        // A successful invite answers with ME as the sender and the callId as the media id, and
        // logs code=0 under the startCall result tag.
        send(new Message("bob", PRIVATE, new CallSTerminateMessage()), SignalUtils.MESSAGE_TYPE_INVITE, session, callback);
        assertEquals(Arrays.asList(ME, callId), answers);
        assertEquals("code=0, callId=" + callId, lastLog("L-(Call)startCall-R").msg);
    }

    @Test
    public void signalMessageFailuresAndMissingHandler() {
        // This session has a target and a conversation type but no callId. That is why the warning
        // logged for the failed send reads callId=null.
        RongCallSession session = new RongCallSession();
        session.setTargetId("bob");
        session.setConversationType(PRIVATE);
        // A message with an empty target id fails with code 1, logged as a WARN under the
        // hangupCall error tag.
        send(new Message("", PRIVATE, new CallSTerminateMessage()), SignalUtils.MESSAGE_TYPE_HANGUP, session, callback);
        assertEquals(Collections.singletonList(1), answers);
        ShadowLog.LogItem log = lastLog("A-(Call)hangupCall-E");
        assertEquals(Log.WARN, log.type);
        assertEquals("code=1, targetId=bob, conversationType=PRIVATE, callId=null, desc=send hangup message error", log.msg);

        // Without a session only the callback hears of the error.
        send(new Message("bob", PRIVATE, null), SignalUtils.MESSAGE_TYPE_HANGUP_WHEN_IN_CALL, null, callback);
        assertEquals(Arrays.asList(1, 2), answers);
        assertTrue(ShadowLog.getLogsForTag("A-(Call)hangupCallInCall-E").isEmpty());

        // With a null handler nothing happens: the callback is not called (answers keeps its two
        // entries) and the message gets no sent status.
        Message message = new Message("bob", PRIVATE, new CallSTerminateMessage());
        SignalUtils.sendSignalMessage(null, message, null, null, new SendMessageOption(), SignalUtils.MESSAGE_TYPE_ACCEPT,
                session, callback);
        assertNull(message.getSentStatus());
        assertEquals(2, answers.size());
    }

    @Test
    public void streamIdsListsAndJson() throws Exception {
        // Stream ids join userId and tag with an underscore. With no underscore, a leading one or
        // a trailing one, parseTag returns the default tag. parseUserId keeps "_x" whole, drops a
        // trailing underscore, and returns null for null.
        String streamId = Utils.getStreamId("alice", "cam");
        assertEquals("alice_cam", streamId);
        assertEquals("alice", Utils.parseUserId(streamId));
        assertEquals("cam", Utils.parseTag(streamId));
        for (String noTag : new String[]{"alice", "_x", "alice_"}) { // no tag: the default one
            assertEquals(noTag, "RongCloudRTC", Utils.parseTag(noTag));
        }
        assertEquals("_x", Utils.parseUserId("_x"));
        assertEquals("alice", Utils.parseUserId("alice_"));
        assertNull(Utils.parseUserId(null));

        // listToString joins with commas, writes null entries as "null" and turns a null list into
        // "". getObjectHashCode(null) returns the string "null".
        assertEquals("a,null,b", Utils.listToString(Arrays.asList("a", null, "b")));
        assertEquals("", Utils.listToString(null));
        assertEquals("null", Utils.getObjectHashCode(null));

        // With all arguments null, createExtra writes only conversationType, as 0. With a GROUP
        // conversation it writes 2.
        JSONObject extra = new JSONObject(Utils.createExtra("bob", Conversation.ConversationType.GROUP, "hi"));
        assertEquals("bob", extra.getString("targetId"));
        assertEquals(2, extra.getInt("conversationType"));
        assertEquals("hi", extra.getString("callLibExtra"));
        JSONObject bare = new JSONObject(Utils.createExtra(null, null, null));
        assertEquals(1, bare.length());
        assertEquals(0, bare.getInt("conversationType"));

        // A null session serialises to "{}". The fixture yields six keys, with enums written by
        // name and inviter and caller kept separate.
        assertEquals("{}", Utils.rongCallSessionToString(null));
        JSONObject json = new JSONObject(Utils.rongCallSessionToString(session()));
        assertEquals(6, json.length());
        assertEquals("call-1", json.getString("callId"));
        assertEquals("PRIVATE", json.getString("conversationType"));
        assertEquals("bob", json.getString("targetId"));
        assertEquals("VIDEO", json.getString("mediaType"));
        assertEquals("bob", json.getString("inviterUserId"));
        assertEquals("carol", json.getString("callerUserId"));
    }

    @Test
    public void deviceIdConnectionStateAndPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        // The device id Utils reports is the one stored under "deviceId" in the "Statistics"
        // shared preferences.
        String deviceId = context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("deviceId", null);
        assertNotNull(deviceId);
        assertEquals(deviceId, Utils.getIMDeviceID());

        assertTrue(Utils.isConnected());
        assertEquals("CONNECTED", Utils.getCurrentConnectionStatusName());
        // The connection helpers follow RongCoreClient: disconnect makes them report DISCONNECTED,
        // and the test then reconnects as ME.
        RongCoreClient.getInstance().disconnect();
        assertFalse(Utils.isConnected());
        assertEquals("DISCONNECTED", Utils.getCurrentConnectionStatusName());
        RongCoreClient.getInstance().connect(ME);

        // checkPermissionStatus returns true when a needed permission is missing. VIDEO turns true
        // once CAMERA is denied, while AUDIO stays false until RECORD_AUDIO is denied too. Both
        // are granted again at the end.
        assertFalse(Utils.checkPermissionStatus(RCCallPlusMediaType.VIDEO));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertTrue(Utils.checkPermissionStatus(RCCallPlusMediaType.VIDEO));
        assertFalse(Utils.checkPermissionStatus(RCCallPlusMediaType.AUDIO));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(Utils.checkPermissionStatus(RCCallPlusMediaType.AUDIO));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void pushConfigPairs() {
        MessagePushConfig start = new MessagePushConfig().setPushTitle("Call");
        MessagePushConfig hangup = new MessagePushConfig().setTemplateId("t-hangup");
        try {
            // Each getter pairs a converted RCCallPlusPushConfig with the same MessagePushConfig
            // instance that was passed in. The finally block resets both configs to null even if
            // an assertion fails, after which the converted side is null.
            Utils.setPushConfigs(start, hangup);
            Pair<RCCallPlusPushConfig, MessagePushConfig> startPair = Utils.getStartCallPlusConfig();
            assertSame(start, startPair.second);
            assertTrue(startPair.first.toString(), startPair.first.toString().contains("pushTitle=Call"));
            Pair<RCCallPlusPushConfig, MessagePushConfig> hangupPair = Utils.getHangupCallPlusConfig();
            assertSame(hangup, hangupPair.second);
            assertTrue(hangupPair.first.toString().contains("templateId=t-hangup"));
            assertEquals("startCallPushConfig=" + start + ", hangupPushConfig=" + hangup,
                    lastLog("A-(Call)setPushConfig-O").msg);
        } finally {
            Utils.setPushConfigs(null, null);
        }
        assertNull(Utils.getStartCallPlusConfig().first);
    }

    @Test
    public void reportTagsLevelsAndLines() {
        // Keys separated by "|" are paired in order with the values: "a|b" with 1 and "x" gives
        // "a=1, b=x". Tags get an A- or L- prefix and an -O, -S or -E suffix.
        ReportUtil.appOperate(ReportUtil.TAG.START_CALL, "a|b", 1, "x");
        assertEquals(Log.INFO, lastLog("A-(Call)startCall-O").type);
        assertEquals("a=1, b=x", lastLog("A-(Call)startCall-O").msg);
        // With null values, the key is written with an empty value, giving "k=".
        ReportUtil.libStatus(ReportUtil.TAG.STATE_MACHINE, "k", (Object[]) null);
        assertEquals("k=", lastLog("L-(Call)stateMachine-S").msg);
        ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "boom");
        assertEquals(Log.ERROR, lastLog("L-(Call)internalError-E").type);
        // libErrorW logs at WARN and appends the error code and its description after the given
        // key-value pairs.
        ReportUtil.libErrorW(ReportUtil.TAG.HANGUP_CALL, RTCErrorCode.RongRTCCodeNotInRoom, "roomId|", "r1");
        ShadowLog.LogItem warn = lastLog("L-(Call)hangupCall-E");
        assertEquals(Log.WARN, warn.type);
        assertEquals("roomId=r1, code=40020, desc=not in room", warn.msg);

        // HTTP errors are degraded to a warning; other codes stay errors.
        ReportUtil.appError(ReportUtil.TAG.JOIN_CHANNEL, RTCErrorCode.RongRTCCodeHttpError);
        assertEquals(Log.WARN, lastLog("A-(Call)joinChannel-E").type);
        ReportUtil.appError(ReportUtil.TAG.JOIN_CHANNEL, RTCErrorCode.RongRTCCodeNotInit);
        assertEquals(Log.ERROR, lastLog("A-(Call)joinChannel-E").type);
        // Here the boolean picks the level, true for WARN and false for ERROR, whether the value
        // is a String or an int.
        ReportUtil.libError(ReportUtil.TAG.START_CALL, true, "code", "40030");
        assertEquals(Log.WARN, lastLog("L-(Call)startCall-E").type);
        ReportUtil.libError(ReportUtil.TAG.START_CALL, false, "code", 40030);
        assertEquals(Log.ERROR, lastLog("L-(Call)startCall-E").type);

        // A session supplies targetId, the lower-case conversation type and the callId as roomId
        // ahead of the given pairs. A null session leaves those three empty.
        ReportUtil.appStatus(ReportUtil.TAG.CALL_LISTENER, session(), "event", "x");
        assertEquals("targetId=bob, conversationType=private, roomId=call-1, event=x", lastLog("A-(Call)VOIPListener-S").msg);
        ReportUtil.appStatus(ReportUtil.TAG.CALL_LISTENER, (RongCallSession) null, "event", "y");
        assertEquals("targetId=, conversationType=, roomId=, event=y", lastLog("A-(Call)VOIPListener-S").msg);

        // Known event numbers map to names, and any other number becomes "unknownEvent: " followed
        // by the number.
        assertEquals("invite", ReportUtil.eventToString(101));
        assertEquals("sendInviteMessage", ReportUtil.eventToString(1001));
        assertEquals("unknownEvent: 999", ReportUtil.eventToString(999));
        assertEquals("RC_CallInvter", Role.INVITER.getTag());
        assertEquals("RC_CallInvitee", Role.INVITEE.getTag());
    }

    @Test
    public void sessionParcelRoundTripWithParticipantsAndPushConfig() {
        RongCallSession session = session();
        CallUserProfile bob = new CallUserProfile();
        bob.setUserId("bob");
        bob.setMediaId("call-1");
        bob.setCallStatus(RongCallCommon.CallStatus.CONNECTED);
        bob.setMediaType(RongCallCommon.CallMediaType.VIDEO);
        bob.setUserType(RongCallCommon.CallUserType.NORMAL);
        bob.setCameraDisabled(true);
        bob.setDrawed(true);
        CallUserProfile bare = new CallUserProfile();
        session.setParticipantUserList(Arrays.asList(bob, bare));
        session.setObserverUserList(Arrays.asList("obs", null));
        session.setPushConfig(new MessagePushConfig().setPushTitle("Call").setAndroidConfig(new AndroidConfig().setChannelIdMi("mi")));

        // dataPosition equal to dataSize proves the reader consumed exactly what the writer wrote.
        Parcel parcel = Parcel.obtain();
        ParcelUtils.writeToParcel(parcel, session);
        parcel.setDataPosition(0);
        RongCallSession back = ParcelUtils.readFromParcel(parcel, RongCallSession.class);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();

        // Every field in toString survives the round trip except sessionId, which comes back null.
        String withoutSessionId = session.toString().replace("sessionId='s-1'", "sessionId='null'");
        assertEquals(withoutSessionId, back.toString());
        assertEquals(RongCallCommon.CallEngineType.ENGINE_TYPE_RTC, back.getEngineType());
        // Nested values come back too: the participant's media id, a participant with a null user
        // id, the null observer entry and the push config's Android channel.
        assertEquals("call-1", back.getParticipantProfileList().get(0).getMediaId());
        assertNull(back.getParticipantProfileList().get(1).getUserId());
        assertEquals(Arrays.asList("obs", null), back.getObserverUserList());
        assertEquals("mi", back.getPushConfig().getAndroidConfig().getChannelIdMi());
    }

    @Test
    public void incomingPreviewFlagLastsUntilTheCallEnds() {
        GlobalCacheStateManager cache = GlobalCacheStateManager.getInstance();
        // The extra is built by createExtra, so the incoming call carries carol's own target and
        // conversation type.
        OutsideSide.incomingCall("carol", RCCallPlusType.PRIVATE, RCCallPlusMediaType.VIDEO,
                Utils.createExtra("carol", PRIVATE, null));
        settle();
        List<Object> results = new ArrayList<>();
        StartIncomingPreviewCallback preview = new StartIncomingPreviewCallback() {
            @Override public void onDone(boolean isFrontCamera, android.view.SurfaceView view) { results.add(view); }
            @Override public void onError(int errorCode) { results.add(errorCode); }
        };
        RongCallClient.getInstance().startIncomingPreview(preview);
        settle();
        // The first preview sets the cache's incoming-preview flag, and the second is refused with
        // -2 while the flag is set. The first result is the view, not -2.
        assertTrue(cache.getIsIncomingPreview());
        RongCallClient.getInstance().startIncomingPreview(preview);
        settle();
        assertEquals(2, results.size());
        assertNotEquals(-2, results.get(0));
        assertEquals(-2, results.get(1));

        // Hanging up clears both the preview flag and the answering flag.
        RongCallClient.getInstance().hangUpCall();
        settle();
        assertFalse(cache.getIsIncomingPreview());
        assertFalse(cache.getAnswering());
    }

    /**
     * bob as inviter and carol as caller differ, so the JSON check can tell the two fields apart.
     * sessionId s-1 is set so the parcel test can show it is dropped.
     */
    private static RongCallSession session() {
        RongCallSession session = new RongCallSession();
        session.setCallId("call-1");
        session.setConversationType(PRIVATE);
        session.setTargetId("bob");
        session.setMediaType(RongCallCommon.CallMediaType.VIDEO);
        session.setEngineType(RongCallCommon.CallEngineType.ENGINE_TYPE_RTC);
        session.setUserType(RongCallCommon.CallUserType.NORMAL);
        session.setStartTime(10);
        session.setActiveTime(20);
        session.setEndTime(30);
        session.setSelfUserId(ME);
        session.setInviterUserId("bob");
        session.setCallerUserId("carol");
        session.setExtra("hi");
        session.setSessionId("s-1");
        return session;
    }
}
