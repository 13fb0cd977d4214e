/*
 * Converts between the CallPlus and RTC SDK objects and the call library's own model. It builds a
 * RongCallSession and its participant CallUserProfile list from an RCCallPlusSession, maps reason,
 * media-type and status enums, and copies an RTC config builder and an IM push config into their
 * CallPlus counterparts. convertToRongCallSession is the main path: it parses the session's JSON
 * extra, builds the local profile, adds one profile per remote user through
 * convertToCallUserProfile, and filters multi-party users through userValid. Along the way it
 * reads live state from the RTC engine's current room, the video view manager and the CallPlus
 * client. The only shared state is the static push config, which must be set through its setter
 * before conversion if sessions are to carry it; many missing inputs are reported through
 * ReportUtil and replaced by empty strings, defaults or null.
 */
package io.rong.calllib.wrapper;

import android.text.TextUtils;
import android.view.SurfaceView;

import cn.rongcloud.calllib.api.RCCallReason;
import cn.rongcloud.calllib.api.RCCallUser;
import cn.rongcloud.callplus.api.RCCallPlusAndroidPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusConfig;
import cn.rongcloud.callplus.api.RCCallPlusIOSPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusImportanceHW;
import cn.rongcloud.callplus.api.RCCallPlusImportanceHonor;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;
import cn.rongcloud.callplus.api.RCCallPlusReason;
import cn.rongcloud.callplus.api.RCCallPlusSession;
import cn.rongcloud.callplus.api.RCCallPlusSessionStatus;
import cn.rongcloud.callplus.api.RCCallPlusType;
import cn.rongcloud.callplus.api.RCCallPlusUser;
import cn.rongcloud.callplus.api.RCCallPlusVivoType;
import cn.rongcloud.callplus.impl.CallPlusCallConfigImpl;
import cn.rongcloud.callplus.impl.CallPlusCallSessionImpl;
import cn.rongcloud.callplus.impl.CallPlusUserImpl;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.socks.RCRTCProxy;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;

import io.rong.calllib.CallUserProfile;
import io.rong.calllib.ReportUtil;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.StreamProfile;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.AndroidConfig;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.IOSConfig;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK内部数据对象转换
 */
public final class DataMapping {

    /**
     * Shared push config that convertToRongCallSession attaches by reference to every session it
     * builds. It stays null until the setter is called. Replacing it later affects only sessions
     * built afterwards, because sessions already built keep the old reference.
     */
    public static MessagePushConfig mRongCallSessionMessagePushConfig = null;

    /**
     * Passing null here makes every later converted session carry no push config.
     */
    public static void setRongCallSessionMessagePushConfig(MessagePushConfig pushConfig) {
        mRongCallSessionMessagePushConfig = pushConfig;
    }

    /**
     * Returns null only when callSession is null; callMethod only labels the error reports. The
     * session is cast to CallPlusCallSessionImpl without a check, so it must be that
     * implementation. The extra, times, profiles and session id are gathered first and then set on
     * a new RongCallSession in one block.
     */
    public static RongCallSession convertToRongCallSession(RCCallPlusSession callSession, String callMethod) {
        if (callSession == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc|callMethod", "convertToRongCallSession().RCCallPlusSession is empty", callMethod);
            return null;
        }
        RongCallSession rongCallSession;

        // The extra is a JSON string holding the target id, the conversation type and the call
        // library's own extra. When it is empty or is not valid JSON, those three keep their
        // defaults of "", NONE and "".
        String extra = ((CallPlusCallSessionImpl) callSession).getExtra();
        String callLibExtra = "";
        String targetId = "";
        Conversation.ConversationType conversationType = Conversation.ConversationType.NONE;
        String callId = callSession.getCallId();

        // An empty extra is only reported; conversion goes on with the defaults, so a session can
        // come out with an empty target id.
        if (TextUtils.isEmpty(extra)) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc", callId, "convertToRongCallSession().extra is empty");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // optString and optInt do not throw on a missing key; they yield "" or 0 instead.
                // Only a malformed string fails, and it fails in the JSONObject constructor before
                // any field is assigned.
                targetId = jsonObject.optString(RCCallAdapterConsts.TARGET_ID);
                int type = jsonObject.optInt(RCCallAdapterConsts.CONVERSATION_TYPE);
                conversationType = Conversation.ConversationType.setValue(type);
                callLibExtra = jsonObject.optString(RCCallAdapterConsts.CALL_LIB_EXTRA);
            } catch (JSONException e) {
                ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc", callId, "convertToRongCallSession().exception: " + e.getMessage());
            }
        }

        // Media type is computed once and shared by the session and the local profile; remote
        // profiles recompute it from the same session, so all of them agree.
        RongCallCommon.CallMediaType mediaType = convertToCallMediaType(callSession.getMediaType());

        RongCallCommon.CallUserType userType = RongCallCommon.CallUserType.NORMAL;

        // Start, active, end and first-frame times are local-clock values read from the
        // implementation class, not from the RCCallPlusSession interface.
        long startTime = ((CallPlusCallSessionImpl) callSession).getStartCallLocalTime();
        long activeTime = ((CallPlusCallSessionImpl) callSession).getActiveCallLocalTime();
        long callFirstFrameTime = ((CallPlusCallSessionImpl) callSession).getCallFirstFrameTime();
        // 若有首帧，则通话开始时间取首帧
        if (callFirstFrameTime != 0) {
            // Example: an active time of 5000 and a first-frame time of 5300 give an activeTime of
            // 5300. A first-frame time of 0 keeps 5000.
            activeTime = callFirstFrameTime;
        } else {
            // 若无首帧，取激活时间
            activeTime = ((CallPlusCallSessionImpl) callSession).getActiveCallLocalTime();
        }
        long endTime = ((CallPlusCallSessionImpl) callSession).getEnCallLocalTime();
        // The self id comes from the IM client rather than the CallPlus session. It is also the
        // key for the local first-frame lookup below.
        String selfUserId = RongCoreClient.getInstance().getCurrentUserId();
        String callerUserId = callSession.getCallerUserId();
        // The local profile is built before any remote one so that it can take index 0 of the
        // participant list.
        CallUserProfile localUserProfile = new CallUserProfile();
        {
            localUserProfile.setUserId(selfUserId);
            // Each profile's media id is the call id, so local and remote profiles of one call
            // share it.
            localUserProfile.setMediaId(callId);
            localUserProfile.setVideoView(CPVideoViewManager.getInstance().getPlusLocalVideoView());

            // 绘制首帧
            localUserProfile.setDrawed(CPVideoViewManager.getInstance().getFirstVideoFrame(selfUserId));

            // Local status mirrors the whole session's state; for example, CALLING becomes
            // OUTGOING and ON_CALL becomes CONNECTED.
            RongCallCommon.CallStatus callStatus = convertToCallStatus(callSession.getState());
            localUserProfile.setCallStatus(callStatus);

            localUserProfile.setMediaType(mediaType);

            localUserProfile.setUserType(RongCallCommon.CallUserType.NORMAL);

            // With no default video stream the camera-disabled flag is never set and keeps the
            // profile's default.
            RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
            // 内部定义 摄像头是否关闭
            if (outputStream != null) {
                localUserProfile.setCameraDisabled(!outputStream.isCapturing());
            }

            // The mic flag reflects the CallPlus client's global microphone state, inverted into a
            // disabled flag.
            localUserProfile.setMicDisabled(!RCCallPlusClient.getInstance().isMicrophoneEnabled());
        }

        // Participant order: the local user first, then remote users in the order the session
        // lists them.
        List<CallUserProfile> usersProfileList = new ArrayList<>();
        //把本地用户信息放在第一个
        usersProfileList.add(localUserProfile);

        // For MULTI calls, remote users whose RCCallUser is null or whom userValid reports as
        // ended are left out. For every other call type each remote user is added, whatever its
        // end reason.
        for (RCCallPlusUser callPlusUser : callSession.getRemoteUserList()) {
            if (callSession.getCallType() == RCCallPlusType.MULTI) {
                RCCallUser callUser = ((CallPlusUserImpl) callPlusUser).getCallUser();
                // 过滤用户
                if (callUser != null && userValid(callUser, "convertToRongCallSession")) {
                    usersProfileList.add(convertToCallUserProfile(callSession, callPlusUser));
                }
            } else {
                usersProfileList.add(convertToCallUserProfile(callSession, callPlusUser));
            }
        }

        String sessionId = "";
        // The RTC session id is used only when the engine's current room is this call's room.
        // Example: room id "c1" with call id "c1" gives that room's session id, while room id "c2"
        // leaves sessionId as "" and reports the mismatch. No room also leaves "".
        RCRTCRoom rcrtcRoom = RCRTCEngine.getInstance().getRoom();
        if (rcrtcRoom != null) {
            String roomId = rcrtcRoom.getRoomId();
            if (TextUtils.equals(roomId, callId)) {
                sessionId = rcrtcRoom.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "roomId|desc", roomId, "convertToRongCallSession().sessionId is empty");
                }
            } else {
                ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|roomId|desc", callId, roomId, "convertToRongCallSession().sessionId is abnormal");
            }
        } else {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc", callId, "convertToRongCallSession().rcrtcRoom is empty");
        }

        // A new session is built on every call; nothing here caches or reuses an earlier
        // RongCallSession.
        rongCallSession = new RongCallSession();
        rongCallSession.setCallId(callId);
        rongCallSession.setConversationType(conversationType);
        // For PRIVATE calls the target must be the other party. When the extra's target id equals
        // the current user's own id, a remote user's id is used instead.
        if (callSession.getCallType() == RCCallPlusType.PRIVATE) {
            String tmpTargetId = "";
            if (TextUtils.equals(targetId, RongCoreClient.getInstance().getCurrentUserId())) {
                // The loop keeps the last remote user's id, so with exactly one remote user that
                // user becomes the target. Example: current user "a", extra target "a" and remote
                // list ["b"] give target "b". An empty list leaves "" and it is reported below.
                for (RCCallPlusUser callPlusUser : callSession.getRemoteUserList()) {
                    tmpTargetId = callPlusUser.getUserId();
                }
            } else {
                tmpTargetId = targetId;
            }

            if (TextUtils.isEmpty(tmpTargetId)) {
                ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "targetId|RemoteUserListSize|desc", targetId, callSession.getRemoteUserList().size(), "convertToRongCallSession()->tmpTargetId is empty");
            }

            rongCallSession.setTargetId(tmpTargetId);
        } else {
            // Calls that are not PRIVATE keep the extra's target id as it is, which can be "" when
            // the extra was empty or malformed.
            rongCallSession.setTargetId(targetId);
        }
        rongCallSession.setMediaType(mediaType);
        // Engine type is always RTC and user type always NORMAL; neither is read from the CallPlus
        // session.
        rongCallSession.setEngineType(RongCallCommon.CallEngineType.ENGINE_TYPE_RTC);
        rongCallSession.setUserType(userType);
        rongCallSession.setStartTime(startTime);
        rongCallSession.setActiveTime(activeTime);
        rongCallSession.setEndTime(endTime);
        rongCallSession.setSelfUserId(selfUserId);
        // The inviter comes from the CallPlus session's own inviter, which can differ from the caller.
        rongCallSession.setInviterUserId(callSession.getInvitorUserId());
        rongCallSession.setCallerUserId(callerUserId);
        rongCallSession.setParticipantUserList(usersProfileList);
        // Observers are always an empty list; every user, local or remote, goes into the
        // participant list.
        rongCallSession.setObserverUserList(new ArrayList<String>(0));
        // The session's extra is the call library's inner extra taken out of the JSON, not the raw
        // CallPlus extra string.
        rongCallSession.setExtra(callLibExtra);
        rongCallSession.setSessionId(sessionId);
        rongCallSession.setPushConfig(mRongCallSessionMessagePushConfig);
        return rongCallSession;
    }

    /**
     * Builds one participant profile and returns null only when callPlusUser is null. A null
     * callSession is tolerated: the call id stays "", status IDLE and media type AUDIO. Status and
     * media type come from the session, so every profile of one session gets the same values,
     * unlike the per-user camera and mic flags.
     */
    public static CallUserProfile convertToCallUserProfile(RCCallPlusSession callSession, RCCallPlusUser callPlusUser) {
        if (callPlusUser == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "convertToCallUserProfile().callPlusUser is empty");
            return null;
        }

        String callId = "";
        RongCallCommon.CallStatus callStatus = RongCallCommon.CallStatus.IDLE;
        RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.AUDIO;

        if (callSession != null) {
            callId = callSession.getCallId();
            callStatus = convertToCallStatus(callSession.getState());
            mediaType = convertToCallMediaType(callSession.getMediaType());
        }

        String userId = callPlusUser.getUserId();
        CallUserProfile userProfile = new CallUserProfile();
        {
            userProfile.setUserId(userId);
            userProfile.setMediaId(callId);
            // The video view and first-frame flag are looked up in the view manager by user id, so
            // they depend on views registered there earlier.
            userProfile.setVideoView(CPVideoViewManager.getInstance().getRemoteVideoView(userId));

            userProfile.setDrawed(CPVideoViewManager.getInstance().getFirstVideoFrame(userId));
            // Stream profiles come from the RTC engine's current room, not from the CallPlus
            // session. With no room, streamProfiles is never assigned and keeps whatever a new
            // CallUserProfile starts with.
            RCRTCRoom rcrtcRoom = RCRTCEngine.getInstance().getRoom();
            if (rcrtcRoom != null) {
                ArrayList<StreamProfile> streamProfiles = new ArrayList<>();
                // A user absent from the room still gets an empty stream list assigned, and the
                // absence is reported.
                RCRTCRemoteUser remoteUser = rcrtcRoom.getRemoteUser(userId);
                if (remoteUser != null) {
                    List<RCRTCInputStream> rcrtcInputStreamList = remoteUser.getStreams();
                    StreamProfile streamProfile = null;
                    // Only video streams are kept, one StreamProfile each; a user with one audio
                    // stream and one video stream gets a single entry. The casts require every
                    // video input stream to be an RCRTCVideoInputStream whose view is a
                    // SurfaceView.
                    for (RCRTCInputStream inputStream : rcrtcInputStreamList) {
                        if (inputStream.getMediaType() != RCRTCMediaType.VIDEO) {
                            continue;
                        }
                        SurfaceView surfaceView = (SurfaceView) ((RCRTCVideoInputStream) inputStream).getVideoView();
                        streamProfile = new StreamProfile(inputStream.getUserId(), inputStream.getStreamId(), inputStream.getTag(), surfaceView);
                        streamProfiles.add(streamProfile);
                    }
                } else {
                    ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|userId|desc", callId, userId, "convertToCallUserProfile().RCRTCRemoteUser is empty");
                }

                userProfile.streamProfiles = streamProfiles;
            } else {
                ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "callId|desc", callId, "convertToCallUserProfile().RCRTCRoom is empty");
            }


            userProfile.setCallStatus(callStatus);

            userProfile.setMediaType(mediaType);

            userProfile.setUserType(RongCallCommon.CallUserType.NORMAL);

            // 内部定义 摄像头是否关闭
            userProfile.setCameraDisabled(!callPlusUser.cameraEnable());

            // Camera and microphone states are per user, taken from the CallPlus user and stored
            // inverted as disabled flags.
            userProfile.setMicDisabled(!callPlusUser.microphoneEnable());
        }
        return userProfile;
    }

    /**
     * Copies the RTC builder's settings into a new CallPlus config. A null builder is reported and
     * gives null. builder.build() must return an RCRTCConfigImpl, and
     * RCCallPlusConfig.Builder.create() must return a CallPlusCallConfigImpl.Builder, because both
     * are cast unchecked.
     */
    public static RCCallPlusConfig convertToRCCallPlusConfig(RCRTCConfig.Builder builder) {
        if (builder == null) {
            ReportUtil.appOperate(ReportUtil.TAG.INTERNAL_ERROR, "desc", "convertToRCCallPlusConfig().RCRTCConfig.Builder is empty");
            return null;
        }
        RCRTCConfigImpl configImpl = (RCRTCConfigImpl) builder.build();
        boolean enableMicrophone = configImpl.isMicrophoneEnable();
        int audioBitrate = configImpl.getAudioBitrate();
        int audioSampleRate = configImpl.getAudioSampleRate();
        boolean enableStereo = configImpl.isStereo();
        int audioSource = configImpl.getAudioSource();
        boolean enableHardwareEncoderHighProfile = configImpl.isEncoderHighProfile();
        boolean enableHardwareDecoder = configImpl.isHardWareDecoder();
        boolean enableHardwareEncoder = configImpl.isHardWareEncoder();
        int hardWareEncoderColor = configImpl.getEncoderColor();

        int hardWareEncoderFrameRate = configImpl.getEncoderFrameRate();
        boolean enableEncoderTexture = configImpl.isEncoderTexture();
        RCRTCParamsType.VideoBitrateMode hardwareEncoderBitrateMode = configImpl.getEncoderBitMode();
        int hardwareDecoderColor = configImpl.getDecoderColor();
        boolean enableAutoReconnect = configImpl.isAutoReconnect();
        Map<String, String> parameter = configImpl.getCustomizedCameraParameter();
        int interval = configImpl.getStatusReportInterval();
        boolean isSRTPEnable = configImpl.isSRTPEnable();
        boolean enableLowLatencyRecording = configImpl.isLowLatencyRecordingEnabled();

        RCRTCParamsType.AudioCodecType audioCodecType = configImpl.getAudioCodecType();
        boolean enableVersionMismatch = configImpl.isEnableVersionMismatch();
        RCRTCProxy rcrtcProxy = configImpl.getProxy();
        boolean enableVideoStreamAdaptExactOutput = configImpl.isEnableVideoStreamAdaptExactOutput();
        boolean isEnableCamera2 = configImpl.isEnableCamera2();
        // Tiny stream is always disabled in the produced config; no RTC setting is read for it.
        boolean enableTinyStream = false;

        // Each value read above goes one-to-one into the matching setter, so any new RTC setting
        // must be both read and set here to carry over.
        CallPlusCallConfigImpl.Builder callPlusCallConfigImplBuilder = (CallPlusCallConfigImpl.Builder) RCCallPlusConfig.Builder.create();
        callPlusCallConfigImplBuilder.enableMicrophone(enableMicrophone);
        callPlusCallConfigImplBuilder.setAudioBitrate(audioBitrate);
        callPlusCallConfigImplBuilder.setAudioSampleRate(audioSampleRate);
        callPlusCallConfigImplBuilder.enableStereo(enableStereo);
        callPlusCallConfigImplBuilder.setAudioSource(audioSource);
        callPlusCallConfigImplBuilder.enableHardwareEncoderHighProfile(enableHardwareEncoderHighProfile);
        callPlusCallConfigImplBuilder.enableHardwareDecoder(enableHardwareDecoder);
        callPlusCallConfigImplBuilder.enableHardwareEncoder(enableHardwareEncoder);
        callPlusCallConfigImplBuilder.setHardwareEncoderColor(hardWareEncoderColor);
        callPlusCallConfigImplBuilder.setHardwareEncoderFrameRate(hardWareEncoderFrameRate);
        callPlusCallConfigImplBuilder.enableEncoderTexture(enableEncoderTexture);
        callPlusCallConfigImplBuilder.setHardwareEncoderBitrateMode(hardwareEncoderBitrateMode);
        callPlusCallConfigImplBuilder.setHardwareDecoderColor(hardwareDecoderColor);
        callPlusCallConfigImplBuilder.enableAutoReconnect(enableAutoReconnect);
        callPlusCallConfigImplBuilder.setCustomizedCameraParameter(parameter);
        callPlusCallConfigImplBuilder.setStatusReportInterval(interval);
        callPlusCallConfigImplBuilder.enableSRTP(isSRTPEnable);
        callPlusCallConfigImplBuilder.enableLowLatencyRecording(enableLowLatencyRecording);

        callPlusCallConfigImplBuilder.setAudioCodecType(audioCodecType);
        callPlusCallConfigImplBuilder.enableVersionMismatch(enableVersionMismatch);
        callPlusCallConfigImplBuilder.setProxy(rcrtcProxy);
        callPlusCallConfigImplBuilder.enableVideoStreamAdaptExactOutput(enableVideoStreamAdaptExactOutput);
        callPlusCallConfigImplBuilder.enableCamera2(isEnableCamera2);
        callPlusCallConfigImplBuilder.enableTinyStream(enableTinyStream);
        return callPlusCallConfigImplBuilder.build();
    }

    /**
     * Maps a CallPlus end reason to the library's disconnect reason and never returns null.
     * isSelfHangup chooses between the local and REMOTE_ variants for the busy, ENDED, MISSED,
     * CANCELED, DECLINED and BOUNDARY_ENDED cases; for example, DECLINED gives REJECT when it is
     * true and REMOTE_REJECT when it is false. val must be non-null, because switching on a null
     * enum throws NullPointerException.
     */
    public static RongCallCommon.CallDisconnectedReason convertToCallDisconnectedReason(RCCallPlusReason val, boolean isSelfHangup) {
        RongCallCommon.CallDisconnectedReason reason = null;
        switch (val) {
            //已经在忙线中
            case BUSY_LINE_WAIT: {
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.BUSY_LINE : RongCallCommon.CallDisconnectedReason.REMOTE_BUSY_LINE;
                break;
            }
            //已经在忙线中
            case BUSY_LINE_RINGING: {
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.BUSY_LINE : RongCallCommon.CallDisconnectedReason.REMOTE_BUSY_LINE;
                break;
            }
            //音视频设备初始化失败
            case ON_DEVICE_DISABLE: {
                reason = RongCallCommon.CallDisconnectedReason.INIT_VIDEO_ERROR;
                break;
            }
            case JOIN_RTC_ERROR: {
                //加入RTC房间失败
                reason = RongCallCommon.CallDisconnectedReason.NETWORK_ERROR;
                break;
            }
            case ENDED: {
                //人为挂断
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.HANGUP : RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP;
                break;
            }
            case NO_ANSWER: {
                //呼叫无人接听
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE;
                break;
            }
            case MISSED: {
                //接收响铃无人接听
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.NO_RESPONSE : RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL;
                break;
            }
            //主动取消通话
            case CANCELED: {
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.CANCEL : RongCallCommon.CallDisconnectedReason.REMOTE_CANCEL;
                break;
            }
            case DECLINED: {
                // 拒绝
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.REJECT : RongCallCommon.CallDisconnectedReason.REMOTE_REJECT;
                break;
            }
            case OTHER_JOINED_RTC: {
                //其他设备接听
                reason = RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED;
                break;
            }
            case OTHER_CLIENT_IN_RTC: {
                // OTHER_CLIENT_IN_RTC is handled the same way as OTHER_JOINED_RTC and
                // ACCEPT_BY_OTHER_CLIENT.
                reason = RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED;
                break;
            }
            case HANGUP_BY_OTHER_CLIENT: {
                //在其它设备上挂断
                reason = RongCallCommon.CallDisconnectedReason.HANGUP;
                break;
            }
            //对端失败
            case REMOTE_PUBLISH_ERROR:
            case REMOTE_SUBSCRIBE_ERROR: {
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }
            case REMOTE_KICKED_BY_SERVER: {
                reason = RongCallCommon.CallDisconnectedReason.KICKED_BY_SERVER;
                break;
            }
            case REMOTE_CONNECTION_ERROR: {
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }
            case OTHER_CLIENT_CALLING: {
                //在其它设备上正在通话
                reason = RongCallCommon.CallDisconnectedReason.HANGUP;
                break;
            }
            case LOGOUT: {
                //本端主动登出
                reason = RongCallCommon.CallDisconnectedReason.HANGUP;
                break;
            }

            case OTHER_CLIENT_LOGIN: {
                // Another client logging in is reported as a local network error rather than a
                // hangup.
                reason = RongCallCommon.CallDisconnectedReason.NETWORK_ERROR;
                break;
            }

            case REMOTE_JOIN_RTC_ERROR:
            case REMOTE_OTHER_JOINED_RTC:
            case REMOTE_OTHER_CLIENT_IN_RTC: {
                // Remote join failures and the remote other-device cases all collapse to
                // REMOTE_NETWORK_ERROR.
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }

            case REMOTE_LOGOUT: {
                //对端主动登出
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP;
                break;
            }

            case REMOTE_OTHER_CLIENT_LOGIN: {
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }

            case PUBLISH_ERROR:
            case SUBSCRIBE_ERROR:
            case CONNECTION_ERROR: {
                reason = RongCallCommon.CallDisconnectedReason.NETWORK_ERROR;
                break;
            }

            case ACCEPT_BY_OTHER_CLIENT: {
                reason = RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED;
                break;
            }
            case KICKED_BY_SERVER: {
                reason = RongCallCommon.CallDisconnectedReason.KICKED_BY_SERVER;
                break;
            }
            case BOUNDARY_ENDED: {
                reason = isSelfHangup ? RongCallCommon.CallDisconnectedReason.NETWORK_ERROR : RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }
            case ON_DEVICE_ENABLE: {
                // ON_DEVICE_ENABLE yields REMOTE_NETWORK_ERROR, while ON_DEVICE_DISABLE above
                // yields INIT_VIDEO_ERROR.
                reason = RongCallCommon.CallDisconnectedReason.REMOTE_NETWORK_ERROR;
                break;
            }
            default: {
                // Any CallPlus reason not listed above falls here and is reported as a local
                // network error.
                reason = RongCallCommon.CallDisconnectedReason.NETWORK_ERROR;
                break;
            }
        }
        return reason;
    }

    /**
     * Null gives null. AUDIO and VIDEO map directly, and any other constant falls through to the
     * AUDIO default.
     */
    public static RongCallCommon.CallMediaType convertToCallMediaType(RCCallPlusMediaType callMediaType) {
        if (callMediaType == null) {
            return null;
        }
        RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.AUDIO;
        switch (callMediaType) {
            case AUDIO: {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
                break;
            }
            case VIDEO: {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
                break;
            }
            default:
                break;
        }
        return mediaType;
    }

    /**
     * This is the reverse of convertToCallMediaType with the same rules: null stays null and any
     * unlisted constant becomes AUDIO.
     */
    public static RCCallPlusMediaType convertToRCCallPlusMediaType(RongCallCommon.CallMediaType mediaType) {
        if (mediaType == null) {
            return null;
        }
        RCCallPlusMediaType callPlusMediaType = RCCallPlusMediaType.AUDIO;
        switch (mediaType) {
            case AUDIO: {
                callPlusMediaType = RCCallPlusMediaType.AUDIO;
                break;
            }
            case VIDEO: {
                callPlusMediaType = RCCallPlusMediaType.VIDEO;
                break;
            }
            default:
                break;
        }
        return callPlusMediaType;
    }

    /**
     * Used for both local and remote profile status. Null gives IDLE, and NONE, IDLE, ENDED and
     * ERROR all collapse to IDLE, as does any constant not listed. CONNECTING maps to ACCEPTED
     * rather than CONNECTED; only ON_CALL counts as connected.
     */
    private static RongCallCommon.CallStatus convertToCallStatus(RCCallPlusSessionStatus callPlusSessionStatus) {
        RongCallCommon.CallStatus callStatus = RongCallCommon.CallStatus.IDLE;
        if (callPlusSessionStatus == null) {
            return callStatus;
        }
        switch (callPlusSessionStatus) {
            case NONE:
            case IDLE:
            case ENDED:
            case ERROR: {
                callStatus = RongCallCommon.CallStatus.IDLE;
                break;
            }
            case CALLING: {
                callStatus = RongCallCommon.CallStatus.OUTGOING;
                break;
            }
            case CONNECTING: {
                callStatus = RongCallCommon.CallStatus.ACCEPTED;
                break;
            }
            case ON_CALL: {
                callStatus = RongCallCommon.CallStatus.CONNECTED;
                break;
            }
            default: {
                break;
            }
        }
        return callStatus;
    }

    /**
     * Null gives null. The Android and iOS sub-configs are built only when the IM config holds
     * them; otherwise null is passed for each. The template id, title and disable-title flag are
     * always copied at the top level.
     */
    public static RCCallPlusPushConfig convertToCallPlusPushConfig(MessagePushConfig imPushConfig) {
        if (imPushConfig == null) {
            return null;
        }
        AndroidConfig androidConfig = imPushConfig.getAndroidConfig();
        RCCallPlusAndroidPushConfig androidPushConfig = null;
        if (androidConfig != null) {
            RCCallPlusVivoType typeVivo = null;
            // The vivo type string "0" gives OPERATE and "1" gives SYSTEM. Empty, null or any
            // other string leaves typeVivo null.
            if (TextUtils.isEmpty(androidConfig.getTypeVivo())) {
                typeVivo = null;
            } else {
                if (TextUtils.equals(androidConfig.getTypeVivo(), "0")) {
                    typeVivo = RCCallPlusVivoType.OPERATE;
                } else if (TextUtils.equals(androidConfig.getTypeVivo(), "1")) {
                    typeVivo = RCCallPlusVivoType.SYSTEM;
                }
            }

            // The other Android fields are copied as they are; only the two importance values pass
            // through the CallPlus lookup helpers.
            androidPushConfig = RCCallPlusAndroidPushConfig.Builder.create()
                .setChannelIdMi(androidConfig.getChannelIdMi())
                .setImageUrlMi(androidConfig.getImageUrlMi())
                .setChannelIdHW(androidConfig.getChannelIdHW())
                .setImageUrlHW(androidConfig.getImageUrlHW())
                .setImportanceHW(RCCallPlusImportanceHW.getImportanceHW(androidConfig.getImportanceHW()))
                .setCategoryHW(androidConfig.getCategoryHW())
                .setChannelIdOPPO(androidConfig.getChannelIdOPPO())
                .setTypeVivo(typeVivo)
                .setCategoryVivo(androidConfig.getCategoryVivo())
                .setChannelIdFCM(androidConfig.getChannelIdFCM())
                .setFcmCollapseKey(androidConfig.getCollapseKeyFCM())
                .setFcmImageUrl(androidConfig.getImageUrlFCM())
                .setImportanceHonor(RCCallPlusImportanceHonor.getImportanceHW(androidConfig.getImportanceHonor()))
                .setImageUrlHonor(androidConfig.getImageUrlHonor()).build();
        }
        IOSConfig iosConfig = imPushConfig.getIOSConfig();
        RCCallPlusIOSPushConfig iosPushConfig = null;
        if (iosConfig != null) {
            // Only the thread id, collapse id and rich media URI are carried over from the iOS
            // config.
            iosPushConfig = RCCallPlusIOSPushConfig.Builder.create()
                .setThreadId(iosConfig.getThread_id())
                .setApnsCollapseId(iosConfig.getApns_collapse_id())
                .setRichMediaUri(iosConfig.getRichMediaUri()).build();
        }

        return RCCallPlusPushConfig.Builder.create()
            .setAndroidConfig(androidPushConfig)
            .setIOSConfig(iosPushConfig)
            .setTemplateId(imPushConfig.getTemplateId())
            .setPushTitle(imPushConfig.getPushTitle())
            .setDisablePushTitle(imPushConfig.isDisablePushTitle())
            .build();
    }

    /**
     * A user is valid only while its end-call reason falls outside the listed cases. A null reason
     * counts as invalid, and any reason not listed goes through the default branch and stays
     * valid. callUser must be non-null because it is dereferenced before any check.
     */
    public static boolean userValid(RCCallUser callUser, String methodName) {
        // valid starts true, so any reason that reaches the default branch keeps the user.
        boolean valid = true;
        RCCallReason rcCallReason = callUser.getEndCallReason();
        // The null check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (rcCallReason == null) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc|userId|methodName", "userValid().rcCallReason is empty", callUser.getUserId(), methodName);
            return false;
        }

        // Every reason listed before NONE marks the user as ended, whether it ended locally, on
        // another device or remotely; NONE and IDLE (not ended yet) stay valid. Adding a new
        // ended reason to RCCallReason needs a case here, or such users
        // will still be shown as participants.
        switch (rcCallReason) {
            case BUSY_LINE_RINGING:
            case BUSY_LINE_WAIT:
            case ON_DEVICE_DISABLE:
            case ON_DEVICE_ENABLE:
            case BOUNDARY_ENDED:
            case ENDED:
            case NO_ANSWER:
            case MISSED:
            case CANCELED:
            case DECLINED:
            case OTHER_CLIENT_CALLING:
            case ACCEPT_BY_OTHER_CLIENT:
            case JOIN_RTC_ERROR:
            case PUBLISH_ERROR:
            case SUBSCRIBE_ERROR:
            case ACCEPT_CARRIER:
            case KICKED_BY_SERVER:
            case CONNECTION_ERROR:
            case LOGOUT:
            case OTHER_CLIENT_LOGIN:
            case OTHER_JOINED_RTC:
            case OTHER_CLIENT_IN_RTC:
            case REMOTE_JOIN_RTC_ERROR:
            case REMOTE_PUBLISH_ERROR:
            case REMOTE_SUBSCRIBE_ERROR:
            case REMOTE_ACCEPT_CARRIER:
            case REMOTE_KICKED_BY_SERVER:
            case REMOTE_CONNECTION_ERROR:
            case REMOTE_LOGOUT:
            case REMOTE_OTHER_CLIENT_LOGIN:
            case REMOTE_OTHER_JOINED_RTC:
            case REMOTE_OTHER_CLIENT_IN_RTC:
            case HANGUP_BY_OTHER_CLIENT:
            case PUSH_CALL_ENDED: {
                valid = false;
                break;
            }
            case NONE:
            case IDLE:
            default: {
                break;
            }
        }

        // Only rejections are reported. The report calls name() on both the end reason and the
        // user session status, so getUserSessionStatus() must be non-null for any rejected user.
        if (!valid) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc|userId|endCallReason|userSessionStatus|methodName", "userValid()", callUser.getUserId(), callUser.getEndCallReason().name(), callUser.getUserSessionStatus().name(), methodName);
        }
        // Example: a user whose reason is DECLINED returns false and is dropped from a multi-party
        // call's participants, while one whose reason is IDLE returns true and stays.
        return valid;
    }
}
