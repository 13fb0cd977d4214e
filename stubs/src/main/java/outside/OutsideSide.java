/* Stand-in for everything outside the device (the call service, remote users, the media server,
   camera and microphone), for tests and the example. Each method runs on the call-plus client
   thread and returns when done: it updates the stand-ins' state, then calls the listeners the
   library registered, as the real service would. The rtc* methods act on the RTC stand-in alone,
   for the library's RTC engine adapter (RongCallEngine). */
package outside;

import android.os.Handler;
import android.util.Pair;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallSessionStatus;
import cn.rongcloud.calllib.api.RCCallUserSessionStatus;
import cn.rongcloud.calllib.utils.lifecy.ICallIncomingEnterListener;
import cn.rongcloud.calllib.utils.lifecy.ICallPullKvMsgEvery30sCompletedListener;
import cn.rongcloud.calllib.utils.lifecy.ICallRemoteUserPublishCompletedListener;
import cn.rongcloud.callplus.api.RCCallPlusAudioFrame;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPacketLossStats;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusSummaryMessageContent;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUserSessionStatus;
import cn.rongcloud.callplus.api.callback.IRCCallPlusAudioFrameListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusEventListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusStatusReportListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusVideoFrameListener;
import cn.rongcloud.callplus.impl.CallPlusCallSessionImpl;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.callplus.impl.CallPlusUserImpl;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class OutsideSide {
    private OutsideSide() {
    }

    // ---- Before a call: the service's view of other users and of the call service ----

    public static void setUserBusy(String userId, boolean busy) {
        Set<String> users = client().busyUsers;
        if (busy) {
            users.add(userId);
        } else {
            users.remove(userId);
        }
    }

    /** Whether userId has blocked the signed-in user. */
    public static void setBlockedBy(String userId, boolean blocked) {
        Set<String> users = client().blockingUsers;
        if (blocked) {
            users.add(userId);
        } else {
            users.remove(userId);
        }
    }

    /** Switches the call service (signalling and RTC) on or off for this app. */
    public static void setCallServiceEnabled(boolean enabled) {
        client().serviceEnabled = enabled;
        RCRTCEngine.getInstance().setServiceEnabled(enabled);
    }

    /** The ids of the calls this side has ended (hung up, or turned away as busy). */
    public static Set<String> callsEndedHere() {
        return new HashSet<>(client().endedHere);
    }

    /** Clears the service's state: no busy or blocking users, no ended calls, the service on. */
    public static void reset() {
        CallPlusClientImpl c = client();
        c.busyUsers.clear();
        c.blockingUsers.clear();
        c.endedHere.clear();
        c.mediaTypeRequests.clear();
        setCallServiceEnabled(true);
    }

    // ---- Calls ----

    /**
     * callerId calls the signed-in user (with the other invitees in a group call); extra is the
     * caller's extra as its library wrote it. The call becomes the current, ringing one unless
     * another call is current. The caller is already in the call's room, publishing. Returns the call id.
     */
    public static String incomingCall(String callerId, RCCallPlusType type, RCCallPlusMediaType mediaType,
                                      String extra, String... otherInvitees) {
        return incomingCallInvitedBy(callerId, callerId, type, mediaType, extra, otherInvitees);
    }

    /** As incomingCall, but the invitation comes from inviterId, a member of callerId's call. */
    public static String incomingCallInvitedBy(String inviterId, String callerId, RCCallPlusType type,
                                               RCCallPlusMediaType mediaType, String extra, String... otherInvitees) {
        return call(() -> {
            CallPlusClientImpl c = client();
            String self = RongCoreClient.getInstance().getCurrentUserId();
            CallPlusCallSessionImpl s = CallPlusCallSessionImpl.create(UUID.randomUUID().toString(), inviterId, callerId, type,
                    mediaType, extra, RCCallSessionStatus.RINGING);
            s.addUser(callerId, RCCallUserSessionStatus.ON_CALL);
            for (String userId : otherInvitees) {
                if (!userId.equals(self)) {
                    s.addUser(userId, RCCallUserSessionStatus.IDLE);
                }
            }
            RCRTCEngine.getInstance().remoteUserPublish(s.getCallId(), callerId, null, RCRTCResourceState.NORMAL,
                    mediaType == RCCallPlusMediaType.VIDEO ? RCRTCResourceState.NORMAL : null);
            boolean free = c.current == null;
            if (free) {
                c.current = s;
            }
            c.eventListener.onReceivedCall(s, extra);
            ICallIncomingEnterListener enter = c.incomingEnterListener;
            if (free && enter != null) {
                enter.onIncomingStateEnter();
            }
            return s.getCallId();
        });
    }

    /** An invitee of the current call is ringing. */
    public static void remoteRinging(String userId) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            CallPlusUserImpl user = user(s, userId);
            if (user != null) {
                user.setState(RCCallUserSessionStatus.RINGING, RCCallReason.NONE);
                // Ringing carries no reason.
                events().onRemoteUserStateChanged(s.getCallId(), userId, RCCallPlusUserSessionStatus.RINGING, null);
            }
        });
    }

    /**
     * An invitee answers: it joins the call's room publishing audio (and video in a video call). A
     * one-to-one caller then joins too and goes on call.
     */
    public static void remoteAnswer(String userId) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            CallPlusUserImpl user = user(s, userId);
            if (user == null) {
                return;
            }
            user.setState(RCCallUserSessionStatus.ON_CALL, RCCallReason.NONE);
            RCRTCEngine.getInstance().remoteUserPublish(s.getCallId(), userId, null, RCRTCResourceState.NORMAL,
                    s.getMediaType() == RCCallPlusMediaType.VIDEO ? RCRTCResourceState.NORMAL : null);
            if (s.call.status == RCCallSessionStatus.CALLING) {
                // Joining reports the user as joined and its streams.
                client().enterRoom(s, null);
            } else {
                events().onRemoteUserStateChanged(s.getCallId(), userId, RCCallPlusUserSessionStatus.CONNECTING,
                        RCCallPlusReason.CONNECTING);
                published(s, userId, null);
            }
        });
    }

    public static void remoteDecline(String userId) {
        run(() -> userEnds(userId, RCCallPlusUserSessionStatus.DECLINED, RCCallPlusReason.DECLINED, RCCallReason.DECLINED));
    }

    /** An invitee lets the call ring out. */
    public static void remoteNoAnswer(String userId) {
        run(() -> userEnds(userId, RCCallPlusUserSessionStatus.NO_ANSWER, RCCallPlusReason.NO_ANSWER, RCCallReason.MISSED));
    }

    /** An invitee turns out to be busy on another call. */
    public static void remoteBusy(String userId) {
        run(() -> {
            userEnds(userId, RCCallPlusUserSessionStatus.BUSY_LINE_RINGING, RCCallPlusReason.BUSY_LINE_RINGING,
                    RCCallReason.BUSY_LINE_RINGING);
        });
    }

    /** A user leaves the call; the caller of a call still ringing here cancels it. */
    public static void remoteHangup(String userId) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            if (s != null && s.call.status == RCCallSessionStatus.RINGING && userId.equals(s.getCallerUserId())) {
                userEnds(userId, RCCallPlusUserSessionStatus.CANCELED, RCCallPlusReason.CANCELED, RCCallReason.CANCELED);
            } else {
                userEnds(userId, RCCallPlusUserSessionStatus.ENDED, RCCallPlusReason.ENDED, RCCallReason.ENDED);
            }
        });
    }

    /** The user's part ends and it leaves the room; a one-to-one call (or one the caller cancels) ends with it. */
    private static void userEnds(String userId, RCCallPlusUserSessionStatus status, RCCallPlusReason reason,
                                 RCCallReason userReason) {
        CallPlusCallSessionImpl s = session();
        CallPlusUserImpl user = user(s, userId);
        if (user == null) {
            return;
        }
        user.setState(RCCallUserSessionStatus.ENDED, userReason);
        RCRTCEngine.getInstance().remoteUserLeave(s.getCallId(), userId, false);
        events().onRemoteUserStateChanged(s.getCallId(), userId, status, reason);
        if (s.getCallType() == RCCallPlusType.PRIVATE || reason == RCCallPlusReason.CANCELED) {
            client().end(s, reason, false);
        }
    }

    public static void remoteCamera(String userId, boolean enabled) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            CallPlusUserImpl user = user(s, userId);
            if (user != null) {
                user.cameraEnabled = enabled;
                RCRTCEngine.getInstance().remoteUserMute(s.getCallId(), userId, null, RCRTCMediaType.VIDEO, !enabled);
                events().onRemoteCameraStateChanged(s.getCallId(), userId, !enabled);
            }
        });
    }

    public static void remoteMicrophone(String userId, boolean enabled) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            CallPlusUserImpl user = user(s, userId);
            if (user != null) {
                user.microphoneEnabled = enabled;
                RCRTCEngine.getInstance().remoteUserMute(s.getCallId(), userId, null, RCRTCMediaType.AUDIO, !enabled);
                events().onRemoteMicrophoneStateChanged(s.getCallId(), userId, !enabled);
            }
        });
    }

    /** A user of the current call publishes a video stream with this tag (null: the default one). */
    public static void remotePublishVideo(String userId, String tag) {
        run(() -> {
            CallPlusCallSessionImpl s = session();
            CallPlusUserImpl user = user(s, userId);
            if (user != null) {
                RCRTCEngine.getInstance().remoteUserPublish(s.getCallId(), userId, tag, null,
                        user.cameraEnabled ? RCRTCResourceState.NORMAL : RCRTCResourceState.DISABLED);
                published(s, userId, tag);
            }
        });
    }

    /** If this side is in the call's room: the publish hook gets userId's streams with the tag (any when null), then they are subscribed. */
    private static void published(CallPlusCallSessionImpl s, String userId, String tag) {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        RCRTCRemoteUser user = room == null || !room.getRoomId().equals(s.getCallId()) ? null : room.getRemoteUser(userId);
        if (user == null) {
            return;
        }
        List<RCRTCInputStream> streams = new ArrayList<>();
        for (RCRTCInputStream stream : user.getStreams()) {
            if (tag == null || tag.equals(stream.getTag())) {
                streams.add(stream);
            }
        }
        ICallRemoteUserPublishCompletedListener listener = client().publishCompletedListener;
        if (listener != null) {
            listener.onRemoteUserPublishCompleted(userId, streams, "OutsideSide#published");
        }
        client().subscribe(streams, "OutsideSide#published");
    }

    /** The first video frame of userId arrives; the call's first-frame time is set by the first one. */
    public static void firstRemoteVideoFrame(String userId, int width, int height) {
        run(() -> {
            firstFrame(userId, RCRTCMediaType.VIDEO);
            events().onFirstRemoteVideoFrame(userId, width, height);
        });
    }

    public static void firstRemoteAudioFrame(String userId) {
        run(() -> {
            firstFrame(userId, RCRTCMediaType.AUDIO);
            events().onFirstRemoteAudioFrame(userId);
        });
    }

    private static void firstFrame(String userId, RCRTCMediaType mediaType) {
        CallPlusCallSessionImpl s = session();
        if (s != null) {
            if (s.call.firstFrameTime == 0) {
                s.call.firstFrameTime = System.currentTimeMillis();
            }
            RCRTCEngine.getInstance().remoteFirstFrame(s.getCallId(), userId, null, mediaType);
        }
    }

    /** userId asks to change the current call's media type; returns the request's transaction id. */
    public static String remoteRequestsMediaType(String userId, RCCallPlusMediaType mediaType) {
        return call(() -> {
            String transactionId = UUID.randomUUID().toString();
            client().mediaTypeRequests.put(transactionId, new Pair<>(userId, mediaType));
            events().onReceivedChangeMediaTypeRequest(transactionId, userId, mediaType);
            return transactionId;
        });
    }

    /** A call-summary message from callerUserId, received while offline. */
    public static void offlineCallSummary(String callId, String callerUserId, RCCallPlusMediaType mediaType,
                                          boolean selfHangup, RCCallPlusReason reason) {
        run(() -> {
            Message message = new Message(callerUserId, Conversation.ConversationType.PRIVATE,
                    new RCCallPlusSummaryMessageContent(callId, callerUserId, callerUserId, mediaType, selfHangup, reason));
            message.setSenderUserId(callerUserId);
            message.setOffline(true);
            events().onReceivedCallPlusSummaryMessage(message);
        });
    }

    /** The periodic pull finds a call the signed-in user is busy on. */
    public static void pullFindsBusyCall(String busyCallId) {
        run(() -> {
            CallPlusClientImpl c = client();
            CallPlusCallSessionImpl s = c.current;
            ICallPullKvMsgEvery30sCompletedListener listener = c.pullListener;
            if (listener != null) {
                listener.onData(s == null ? null : s.getCallId(), s == null ? RCCallSessionStatus.NONE : s.call.status,
                        String.valueOf(c.getCurrentCallStateMachine()), busyCallId);
            }
        });
    }

    // ---- Media: captured frames, audio levels, packet loss ----

    /** The camera captures a frame: returns what the library's frame listener returns (null while the camera is off). */
    public static RCRTCVideoFrame captureVideoFrame(RCRTCVideoFrame frame) {
        return call(() -> {
            RCRTCCameraOutputStream camera = RCRTCEngine.getInstance().getDefaultVideoStream();
            IRCCallPlusVideoFrameListener listener = client().videoFrameListener;
            if (camera == null || !camera.isCapturing()) {
                return null;
            }
            return listener == null ? frame : listener.onCaptureFrame(frame);
        });
    }

    /** The microphone captures a frame: returns the bytes to send (null while the microphone is off). */
    public static byte[] captureAudioFrame(RCCallPlusAudioFrame frame) {
        return call(() -> {
            RCRTCMicOutputStream mic = RCRTCEngine.getInstance().getDefaultAudioStream();
            IRCCallPlusAudioFrameListener listener = client().audioFrameListener;
            if (mic == null || mic.isMicrophoneDisabled()) {
                return null;
            }
            return listener == null ? frame.getBytes() : listener.onAudioFrame(frame);
        });
    }

    /** Audio levels by user id, the signed-in user's included. */
    public static void audioLevels(HashMap<String, Integer> levels) {
        run(() -> events().onUserAudioLevelChanged(levels));
    }

    /** Loss rate of what is received from each user. */
    public static void receivePacketLoss(HashMap<String, RCCallPlusPacketLossStats> stats) {
        run(() -> {
            IRCCallPlusStatusReportListener listener = client().statusReportListener;
            if (listener != null) {
                listener.onReceivePacketLoss(stats);
            }
        });
    }

    public static void sendPacketLoss(long lossRate, int delay) {
        run(() -> {
            IRCCallPlusStatusReportListener listener = client().statusReportListener;
            if (listener != null) {
                listener.onSendPacketLoss(lossRate, delay);
            }
        });
    }

    // ---- The RTC stand-in alone (see the RCRTCEngine hooks) ----

    public static void rtcUserPublishes(String roomId, String userId, String tag,
                                        RCRTCResourceState audio, RCRTCResourceState video) {
        run(() -> RCRTCEngine.getInstance().remoteUserPublish(roomId, userId, tag, audio, video));
    }

    public static void rtcUserUnpublishes(String roomId, String userId, String tag) {
        run(() -> RCRTCEngine.getInstance().remoteUserUnpublish(roomId, userId, tag));
    }

    public static void rtcUserLeaves(String roomId, String userId, boolean offline) {
        run(() -> RCRTCEngine.getInstance().remoteUserLeave(roomId, userId, offline));
    }

    public static void rtcUserMutes(String roomId, String userId, String tag,
                                    RCRTCMediaType mediaType, boolean mute) {
        run(() -> RCRTCEngine.getInstance().remoteUserMute(roomId, userId, tag, mediaType, mute));
    }

    public static void rtcFirstFrame(String roomId, String userId, String tag, RCRTCMediaType mediaType) {
        run(() -> RCRTCEngine.getInstance().remoteFirstFrame(roomId, userId, tag, mediaType));
    }

    public static void rtcStatusReport(int rtt, double sendLossRate, Map<String, Double> receiveLossByUser,
                                       String audioInputLevel, HashMap<String, String> audioReceivedLevels) {
        run(() -> RCRTCEngine.getInstance().reportStatus(rtt, sendLossRate, receiveLossByUser, audioInputLevel, audioReceivedLevels));
    }

    public static void rtcKick(RCRTCParamsType.RCRTCKickedReason reason) {
        run(() -> RCRTCEngine.getInstance().kick(reason));
    }

    public static RCRTCVideoFrame rtcCameraFrame(RCRTCVideoFrame frame) {
        return call(() -> RCRTCEngine.getInstance().captureVideoFrame(frame));
    }

    public static byte[] rtcMicrophoneFrame(RCRTCAudioFrame frame) {
        return call(() -> RCRTCEngine.getInstance().captureAudioFrame(frame));
    }

    public static void rtcSwitchASR(boolean on) {
        run(() -> RCRTCEngine.getInstance().remoteSwitchASR(on));
    }

    public static void rtcSwitchSummarization(boolean on) {
        run(() -> RCRTCEngine.getInstance().remoteSwitchSummarization(on));
    }

    public static void rtcSpeech(String userId, String text, String translation) {
        run(() -> RCRTCEngine.getInstance().remoteSpeech(userId, text, translation));
    }

    // ---- Helpers ----

    private static CallPlusClientImpl client() {
        return (CallPlusClientImpl) RCCallPlusClient.getInstance();
    }

    /** The library's event listener (its event proxy, registered when the IM module is created). */
    private static IRCCallPlusEventListener events() {
        return client().eventListener;
    }

    private static CallPlusCallSessionImpl session() {
        return client().current;
    }

    /** The remote user of session s, or null. */
    private static CallPlusUserImpl user(CallPlusCallSessionImpl s, String userId) {
        return s == null ? null : s.getUser(userId);
    }

    private static void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Runs task on the client thread after what is already queued there, and waits for its result. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Callable<T> task) {
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        Runnable runnable = () -> {
            try {
                result[0] = task.call();
            } catch (Throwable t) {
                result[1] = t;
            }
            done.countDown();
        };
        Handler handler = client().getHandler();
        if (handler.getLooper().isCurrentThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (result[1] != null) {
            throw new IllegalStateException("outside event failed", (Throwable) result[1]);
        }
        return (T) result[0];
    }
}
