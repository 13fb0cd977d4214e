package io.rong.calllib;

import android.text.TextUtils;
import android.util.Pair;

import cn.rongcloud.rtc.base.RTCErrorCode;

import io.rong.common.fwlog.LogSplitUtil;

import java.util.Arrays;

/**
 * Builds log tags as prefix + TAG text + suffix and passes "|"-separated keys with values matched
 * by position. A is for app-side calls and L for lib-side ones. The suffix selects operate,
 * status, task, result or error.
 */
public class ReportUtil {
    public static final String PREFIX_APP = "A-";
    public static final String PREFIX_LIB = "L-";

    public static final String SUFFIX_OPERATE = "-O";
    public static final String SUFFIX_STATUS = "-S";
    public static final String SUFFIX_TASK = "-T";
    public static final String SUFFIX_RESULT = "-R";
    public static final String SUFFIX_ERROR = "-E";

    public static final String KEY_ROOMID = "roomId";
    public static final String KEY_CODE = "code";
    public static final int CODE_SUCCESS = 0;
    /**
     * Evaluates to "roomId|code". It is paired with (roomId, CODE_SUCCESS) by the single-roomId
     * result helpers.
     */
    public static final String KEY_ROOMIDCODE = KEY_ROOMID + "|" + KEY_CODE;

    /**
     * Each constant's string becomes the middle of the emitted log tag. Changing a string changes
     * every tag that uses it.
     */
    public enum TAG {
        /**
         * The Start call.
         */
        START_CALL("(Call)startCall"),
        /**
         * The Start cross call.
         */
        START_CROSS_CALL("(Call)startCrossCall"),
        /**
         * The Accept call.
         */
        ACCEPT_CALL("(Call)acceptCall"),
        /**
         * The Call ringing.
         */
        CALL_RINGING("(Call)ringing"),
        /**
         * The Hangup call.
         */
        HANGUP_CALL("(Call)hangupCall"),
        /**
         * The Hangup call in call.
         */
        HANGUP_CALL_IN_CALL("(Call)hangupCallInCall"),
        /**
         * The Hangup call for internal.
         */
        HANGUP_CALL_FOR_INTERNAL("(Call)hangupForInternal"),
        /**
         * The Modify member.
         */
        MODIFY_MEMBER("(Call)modifyMember"),
        /**
         * The Change media type.
         */
        CHANGE_MEDIA_TYPE("(Call)changeMediaType"),
        /**
         * The Setup remote video.
         */
        SETUP_REMOTE_VIDEO("(Call)setupRemoteVideo"),
        /**
         * The State machine.
         */
        STATE_MACHINE("(Call)stateMachine"),
        /**
         * The State machine event.
         */
        STATE_MACHINE_EVENT("(Call)stateMachineEvent"),
        /**
         * The Call listener.
         */
        CALL_LISTENER("(Call)VOIPListener"),
        /**
         * The Receive call listener.
         */
        RECEIVE_CALL_LISTENER("(Call)receivedCallListener"),
        /**
         * The Handle voip message.
         */
        HANDLE_VOIP_MESSAGE("(Call)handleVoIPMessage"),
        /**
         * The Receive message.
         */
        RECEIVE_MESSAGE("(Call)receiveMessage"),
        /**
         * The Call proxy listener.
         */
        CALL_PROXY_LISTENER("(Call)proxyListener"),
        /**
         * The Received call.
         */
        RECEIVED_CALL("(Call)onReceivedCall"),
        /**
         * The Check permission.
         */
        CHECK_PERMISSION("(Call)onCheckPermission"),
        /**
         * The Init call client.
         */
        INIT_CALL_CLIENT("(Call)initCallClient"),
        /**
         * The Un init call client.
         */
        UNINIT_CALL_CLIENT("(Call)unInitCallClient"),
        /**
         * The Switch camera.
         */
        SWITCH_CAMERA("(Call)switchCamera"),
        /**
         * The Enable local video.
         */
        ENABLE_LOCAL_VIDEO("(Call)enableLocalVideo"),
        /**
         * The Enable local audio.
         */
        ENABLE_LOCAL_AUDIO("(Call)enableLocalAudio"),
        /**
         * The Enable speakerphone.
         */
        ENABLE_SPEAKERPHONE("(Call)enableSpeakerphone"),
        /**
         * The Permission granted.
         */
        PERMISSION_GRANTED("(Call)permissionGranted"),
        /**
         * The Permission denied.
         */
        PERMISSION_DENIED("(Call)permissionDenied"),
        /**
         * The Publish media resource.
         */
        PUBLISH_MEDIA_RESOURCE("(Call)publishMediaResource"),
        /**
         * The Can call continued.
         */
        CAN_CALL_CONTINUED("(Call)canCallContinued"),
        /**
         * The Set camera frame orientation.
         */
        SET_CAMERA_FRAME_ORIENTATION("(Call)setCameraFrameOrientation"),
        /**
         * The Set audio config.
         */
        SET_AUDIO_CONFIG("(Call)setAudioConfig"),
        /**
         * The Set video config.
         */
        SET_VIDEO_CONFIG("(Call)setVideoConfig"),
        /**
         * The Set rtc config.
         */
        SET_RTC_CONFIG("(Call)setRTCConfig"),
        /**
         * The Un publish custom stream.
         */
        UNPUBLISH_CUSTOM_STREAM("(Call)unublishCustomStream"),
        /**
         * The Publish custom stream.
         */
        PUBLISH_CUSTOM_STREAM("(Call)publishCustomStream"),
        /**
         * The Startcapture.
         */
        STARTCAPTURE("(Call)startCapture"),
        /**
         * The Query in room state.
         */
        QUERY_IN_ROOM_STATE("(Call)queryInRoomState"),
        /**
         * The Join channel.
         */
        JOIN_CHANNEL("(Call)joinChannel"),
        /**
         * The Set multi platform video view.
         */
        SET_MULTI_PLATFORM_VIDEO_VIEW("(Call)setMultiPlatformVideoView"),
        /**
         * The Enable multi platform mode.
         */
        ENABLE_MULTI_PLATFORM_MODE("(Call)enableMultiPlatformMode"),
        /**
         * The Activityfinish.
         */
        ACTIVITYFINISH("(Call)activityFinish"),
        /**
         * The Set push config.
         */
        SET_PUSH_CONFIG("(Call)setPushConfig"),
        /**
         * The Start incoming preview.
         */
        START_INCOMING_PREVIEW("(Call)startIncomingPreview"),
        /**
         * The Re create video views.
         */
        RE_CREATE_VIDEO_VIEWS("(Call)reCreateVideoViews"),
        /**
         * The Enable custom encryption.
         */
        ENABLE_CUSTOM_ENCRYPTION("(Call)enableCustomEncryption"),
        /**
         * The Video frame listener.
         */
        VIDEO_FRAME_LISTENER("(Call)videoFrameListener"),
        /**
         * The Internal error.
         */
        INTERNAL_ERROR("(Call)internalError"),
        /**
         * The Start asr.
         */
        START_ASR("(Call)startASR"),
        /**
         * The Enable asr.
         */
        ENABLE_ASR("(Call)enableASR"),
        SUBSCRIBE_ASR("(Call)subscribeASR"),
        /**
         * The Set asr listener.
         */
        SET_ASR_LISTENER("(Call)setASRListener"),
        /**
         * The Set src language.
         */
        SET_SRC_LANGUAGE("(Call)setSrcLanguage"),
        /**
         * The Start translation.
         */
        START_TRANSLATION("(Call)startTranslation"),
        /**
         * The Stop translation.
         */
        STOP_TRANSLATION("(Call)stopTranslation"),
        /**
         * The Switch translation.
         */
        SWITCH_TRANSLATION("(Call)switchTranslation"),
        /**
         * The Enable texture view mode.
         */
        ENABLE_TEXTURE_VIEW_MODE("(Call)enableTextureViewMode"),
        SET_BUSY_CALL_POLICY("(Call)setBusyCallPolicy"),
        START_SUMMARIZATION("(Call)startSummarization"),
        STOP_SUMMARIZATION("(Call)stopSummarization"),
        SET_NICK_NAME("(Call)setNickName"),
        SWITCH_SUMMARIZATION("(Call)switchSummarization"),
        CALL_ADAPTER_LISTENER("(Call)callAdapterListener"),
        CALL_DEFAULT_CONFIG("(Call)callDefaultConfig"),
        CALL_PLUS_EVENT_PROXY("(Call)callPlusEventProxy"),
        CHANGETO_VIDEO_SET_REMOTE_VIDEO_VIEW("(Call)changeToVideoSetRemoteVideoView"),
        IS_LOCAL_AUDIO_ENABLED("(Call)isLocalAudioEnabled"),
        IS_LOCAL_VIDEO_ENABLED("(Call)isLocalVideoEnabled"),
        IS_SPEAKERPHONE_ENABLED("(Call)isSpeakerphoneEnabled"),
        IS_VOIP_ENABLED("(Call)isVoIPEnabled"),
        ON_CALL_CONNECTED("(Call)onCallConnected"),
        ON_CALL_DISCONNECTED("(Call)onCallDisconnected"),
        ON_CALL_INCOMING("(Call)onCallIncoming"),
        ON_CALL_OUTGOING("(Call)onCallOutgoing"),
        ON_ERROR("(Call)onError"),
        ON_FIRST_REMOTE_AUDIO_FRAME("(Call)onFirstRemoteAudioFrame"),
        ON_FIRST_REMOTE_VIDEO_FRAME("(Call)onFirstRemoteVideoFrame"),
        ON_MEDIA_TYPE_CHANGED("(Call)onMediaTypeChanged"),
        ON_REMOTE_CAMERA_DISABLED("(Call)onRemoteCameraDisabled"),
        ON_REMOTE_MICROPHONE_DISABLED("(Call)onRemoteMicrophoneDisabled"),
        ON_REMOTE_USER_ACCEPT("(Call)onRemoteUserAccept"),
        ON_REMOTE_USER_INVITED("(Call)onRemoteUserInvited"),
        ON_REMOTE_USER_JOINED("(Call)onRemoteUserJoined"),
        ON_REMOTE_USER_LEFT("(Call)onRemoteUserLeft"),
        ON_REMOTE_USER_PUBLISH_VIDEO_STREAM("(Call)onRemoteUserPublishVideoStream"),
        ON_REMOTE_USER_RINGING("(Call)onRemoteUserRinging"),
        ON_RONG_CALL_MISSED("(Call)onRongCallMissed"),
        QUERY_JOINED_ROOM("(Call)queryJoinedRoom"),
        RESET_AV_STATUS("(Call)resetAVStatus"),
        RESET_CALL_PLUS_STATUS("(Call)resetCallPlusStatus"),
        SET_JOIN_TYPE("(Call)setJoinType"),
        SET_LOCAL_VIDEOVIEW("(Call)setLocalVideoView"),
        SET_MISSED_CALL_LISTENER("(Call)setMissedCallListener"),
        UNREGISTER_VIDEO_FRAME_OBSERVER("(Call)unregisterVideoFrameObserver");

        private String tag;

        TAG(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }
    }

    /**
     * App task.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void appTask(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_TASK, keys, values);
    }

    /**
     * App res.
     *
     * @param roomId the room id
     */
    public static void appRes(TAG tag, String roomId) {
        // Reports roomId with code 0 as a successful app result.
        appRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
    }

    /**
     * App res.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void appRes(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_RESULT, keys, values);
    }

    /**
     * App error.
     *
     * @param tag    the tag
     * @param code   the code
     * @param keys   the keys
     * @param values the values
     */
    public static void appError(TAG tag, RTCErrorCode code, String keys, Object... values) {
        Pair<String, Object[]> pair = getCommonParams(code, keys, values);
        // The level is derived from the error code alone. HTTP errors log at 3 and all others at
        // 2, whatever the extra values hold.
        ReportUtil.report(
                PREFIX_APP,
                tag,
                SUFFIX_ERROR,
                degradeLogLevel(code.getValue() + ""),
                pair.first,
                pair.second);
    }

    /**
     * App error.
     *
     * @param tag    the tag
     * @param level  the level
     * @param code   the code
     * @param keys   the keys
     * @param values the values
     */
    public static void appError(TAG tag, int level, RTCErrorCode code, String keys, Object... values) {
        // Uses the caller's level as given, with no HTTP-code check.
        Pair<String, Object[]> pair = getCommonParams(code, keys, values);
        appError(tag, level, pair.first, pair.second);
    }

    /**
     * App error.
     *
     * @param tag  the tag
     * @param code the code
     */
    public static void appError(TAG tag, RTCErrorCode code) {
        // Logs the code's value and reason under "code|desc" at the derived level.
        appError(tag, code.getValue(), code.getReason());
    }

    /**
     * App error.
     *
     * @param tag   the tag
     * @param level the level
     * @param code  the code
     */
    public static void appError(TAG tag, int level, RTCErrorCode code) {
        // The caller's level is kept as given.
        appError(tag, level, code.getValue(), code.getReason());
    }

    /**
     * App error.
     *
     * @param tag  the tag
     * @param code the code
     * @param desc the desc
     */
    public static void appError(TAG tag, int code, String desc) {
        // Same as above: only this code decides between level 3 and 2. Keys are fixed to
        // "code|desc".
        ReportUtil.report(
                PREFIX_APP,
                tag,
                SUFFIX_ERROR,
                degradeLogLevel(code + ""),
                "code|desc",
                code, desc);
    }

    /**
     * App error.
     *
     * @param tag   the tag
     * @param level the level
     * @param code  the code
     * @param desc  the desc
     */
    public static void appError(TAG tag, int level, int code, String desc) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_ERROR, level, "code|desc", code, desc);
    }

    /**
     * App error.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void appError(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(values), keys, values);
    }

    /**
     * App error.
     *
     * @param tag                          the tag
     * @param checkErrorCodeAndDegradeLevel the check error code and degrade level
     * @param keys                         the keys
     * @param values                       the values
     */
    public static void appError(TAG tag, boolean checkErrorCodeAndDegradeLevel, String keys, Object... values) {
        if (!checkErrorCodeAndDegradeLevel) {
            ReportUtil.report(PREFIX_APP, tag, SUFFIX_ERROR, keys, values);
            return;
        }
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_ERROR, degradeLogLevel(values), keys, values);
    }

    /**
     * Returns 3 when any value matches the HTTP timeout or HTTP error code, and 2 for everything
     * else. Level 2 is the error level report() uses, and 4 is its level for non-error entries.
     * Null values are skipped, and the first match stops the scan.
     */
    private static int degradeLogLevel(Object... values) {
        int level = 2;
        for (Object value : values) {
            if (value != null) {
                String vStr = value.toString();
                // Compares string forms, so a code passed as an Integer or as its decimal String
                // both match.
                if (vStr.equals(RTCErrorCode.RongRTCCodeHttpTimeoutError.getValue() + "")
                        || vStr.equals(RTCErrorCode.RongRTCCodeHttpError.getValue() + "")) {
                    level = 3;
                    break;
                }
            }
        }
        return level;
    }

    /**
     * App error.
     *
     * @param tag    the tag
     * @param level  the level
     * @param keys   the keys
     * @param values the values
     */
    public static void appError(TAG tag, int level, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_ERROR, level, keys, values);
    }

    /**
     * App operate.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void appOperate(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_OPERATE, keys, values);
    }

    /**
     * App status.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void appStatus(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_STATUS, keys, values);
    }

    /**
     * App status.
     *
     * @param tag        the tag
     * @param callSession the call session
     * @param keys       the keys
     * @param values     the values
     */
    public static void appStatus(TAG tag, RongCallSession callSession, String keys, Object... values) {
        // Puts the session's targetId, conversationType and roomId before the caller's pairs. Keys
        // and values are matched by position, so the three prefixed values must stay in this
        // order. values must not be null here, since its length is read directly.
        String newKeys = "targetId|conversationType|roomId|" + keys;
        int len = values.length;
        Object[] newValues = new Object[3 + len];
        newValues[0] = Utils.getTargetId(callSession);
        newValues[1] = Utils.getConversationTypeName(callSession);
        newValues[2] = Utils.getRoomId(callSession);
        for (int i = 0; i < len; i++) {
            newValues[i + 3] = values[i];
        }
        ReportUtil.report(PREFIX_APP, tag, SUFFIX_STATUS, newKeys, newValues);
    }

    /**
     * Lib task.
     *
     * @param tag the tag
     */
    public static void libTask(TAG tag) {
        // Logs the single pair code=0.
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_TASK, KEY_CODE, CODE_SUCCESS);
    }

    /**
     * Lib task.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void libTask(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_TASK, keys, values);
    }

    /**
     * Lib res.
     *
     * @param tag the tag
     */
    public static void libRes(TAG tag) {
        // Logs the single pair code=0 as a successful lib result.
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_RESULT, KEY_CODE, CODE_SUCCESS);
    }

    /**
     * Lib res.
     *
     * @param roomId the room id
     */
    public static void libRes(TAG tag, String roomId) {
        libRes(tag, KEY_ROOMIDCODE, roomId, CODE_SUCCESS);
    }

    /**
     * Lib res.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void libRes(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_RESULT, keys, values);
    }

    /**
     * Always logs at level 3, whatever the code, with code and desc appended after the caller's
     * pairs.
     */
    public static void libErrorW(TAG tag, RTCErrorCode errorCode, String keys, Object... values) {
        Pair<String, Object[]> pair = getCommonParams(errorCode, keys, values);
        libError(tag, 3, pair.first, pair.second);
    }

    /**
     * Lib error.
     *
     * @param tag       the tag
     * @param errorCode the error code
     * @param keys      the keys
     * @param values    the values
     */
    public static void libError(TAG tag, RTCErrorCode errorCode, String keys, Object... values) {
        Pair<String, Object[]> pair = getCommonParams(errorCode, keys, values);
        libError(tag, pair.first, pair.second);
    }

    /**
     * Lib error.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void libError(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_ERROR, keys, values);
    }

    /**
     * Lib error.
     *
     * @param tag    the tag
     * @param level  the level
     * @param keys   the keys
     * @param values the values
     */
    public static void libError(TAG tag, int level, String keys, Object... values) {
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_ERROR, level, keys, values);
    }

    /**
     * Lib error.
     *
     * @param tag                          the tag
     * @param checkErrorCodeAndDegradeLevel the check error code and degrade level
     * @param keys                         the keys
     * @param values                       the values
     */
    public static void libError(TAG tag, boolean checkErrorCodeAndDegradeLevel, String keys, Object... values) {
        // When false, the entry falls back to report()'s default error level 2. When true, HTTP
        // error codes among the values lower it to 3.
        if (!checkErrorCodeAndDegradeLevel) {
            libError(tag, keys, values);
            return;
        }
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_ERROR, degradeLogLevel(values), keys, values);
    }

    /**
     * Lib status.
     *
     * @param tag    the tag
     * @param keys   the keys
     * @param values the values
     */
    public static void libStatus(TAG tag, String keys, Object... values) {
        ReportUtil.report(PREFIX_LIB, tag, SUFFIX_STATUS, keys, values);
    }

    /**
     * Report.
     *
     * @param prefix the prefix
     * @param tag    the tag
     * @param suffix the suffix
     * @param keys   the keys
     * @param values the values
     */
    public static void report(String prefix, TAG tag, String suffix, String keys, Object... values) {
        // The level follows the suffix only: 2 for SUFFIX_ERROR and 4 for every other suffix.
        int level = 4;
        if (SUFFIX_ERROR.equals(suffix)) {
            level = 2;
        }
        // The emitted tag is prefix, tag text and suffix joined, e.g. "A-" + "(Call)startCall" +
        // "-T" = "A-(Call)startCall-T".
        write(level, prefix + tag.tag + suffix, keys, values);
    }

    /**
     * Report.
     *
     * @param prefix the prefix
     * @param tag    the tag
     * @param suffix the suffix
     * @param level  the level
     * @param keys   the keys
     * @param values the values
     */
    public static void report(String prefix, TAG tag, String suffix, int level, String keys, Object... values) {
        write(level, prefix + tag.tag + suffix, keys, values);
    }

    /**
     * A null varargs array, from a caller passing null explicitly, is replaced by a single empty
     * string before it reaches LogSplitUtil.
     */
    private static void write(int level, String tag, String keys, Object... values) {
        if (values == null) {
            LogSplitUtil.write(level, tag, keys, new Object[]{""});
        } else {
            LogSplitUtil.write(level, tag, keys, values);
        }
    }

    /**
     * Appends the error code and its reason as the last two key/value pairs. For example, keys
     * "roomId" with values ("r1") become "roomId|code|desc" with ("r1", code value, reason). A
     * trailing "|" on keys is not doubled, and empty keys become just "code|desc". Null values
     * give a two-slot array. errorCode must not be null.
     */
    private static Pair<String, Object[]> getCommonParams(RTCErrorCode errorCode, String keys, Object... values) {
        keys = TextUtils.isEmpty(keys) ? "code|desc" : keys + (keys.endsWith("|") ? "code|desc" : "|code|desc");
        // Copies into a new array two slots longer, so the caller's varargs array is never written
        // to.
        Object[] result = values != null ? Arrays.copyOf(values, (values.length) + 2) : new Object[2];
        result[result.length - 2] = errorCode.getValue();
        result[result.length - 1] = errorCode.getReason();
        return Pair.create(keys, result);
    }

    /**
     * 将 CallLib 的事件转成文字。
     *
     * @param event event 类型
     * @return 格式化后的内容
     */
    public static String eventToString(int event) {
        // Events are grouped by hundreds in the cases below. Any unlisted value gives
        // "unknownEvent: " plus the number, e.g. 999 becomes "unknownEvent: 999", so the result is
        // never null.
        String desc;
        switch (event) {
            case RongCallEvent.EVENT_INVITE:
                desc = "invite";
                break;
            case 102:
                desc = "accept";
                break;
            case 103:
                desc = "hangup";
                break;
            case 104:
                desc = "modifyMember";
                break;
            case 105:
                desc = "receiveInviteMessage";
                break;
            case 106:
                desc = "receiveAcceptMessage";
                break;
            case 107:
                desc = "receiveModifyMemberMessage";
                break;
            case 108:
                desc = "receiveRingMessage";
                break;
            case 109:
                desc = "receiveHangupMessage";
                break;
            case 110:
                desc = "receiveModifyMediaTypeMessage";
                break;
            case 201:
                desc = "onJoinChannel";
                break;
            case 202:
                desc = "onLeaveChannel";
                break;
            case 203:
                desc = "receivedJoinChannel";
                break;
            case 204:
                desc = "receivedLeaveChannel";
                break;
            case 205:
                desc = "getVoipKey";
                break;
            case 206:
                desc = "joinChannel";
                break;
            case 207:
                desc = "changeMediaType";
                break;
            case 208:
                desc = "muteVideo";
                break;
            case 209:
                desc = "firstVideoFrame";
                break;
            case 210:
                desc = "muteAudio";
                break;
            case 211:
                desc = "audioLevelSend";
                break;
            case 212:
                desc = "audioLevelReceive";
                break;
            case 213:
                desc = "remotePublishStream";
                break;
            case 214:
                desc = "remoteUnPublishStream";
                break;
            case 215:
                desc = "firstAudioFrame";
                break;
            case 301:
                desc = "whiteBoard";
                break;
            case 302:
                desc = "networkSendLossRate";
                break;
            case 303:
                desc = "networkReceiveLossRate";
                break;
            case 304:
                desc = "notify2Observer";
                break;
            case 305:
                desc = "answer2Normal";
                break;
            case 306:
                desc = "ask2Normal";
                break;
            case 307:
                desc = "ask2Control";
                break;
            case 308:
                desc = "sharingScreen";
                break;
            case 309:
                desc = "notifyObserver2Normal";
                break;
            case 310:
                desc = "checkSingleConnected";
                break;
            case 401:
                desc = "signalError";
                break;
            case 402:
                desc = "timeOut";
                break;
            case 403:
                desc = "engineError";
                break;
            case 404:
                desc = "initVideoError";
                break;
            case 405:
                desc = "kickedByServer";
                break;
            case 406:
                desc = "serviceNotOpened";
                break;
            case 500:
                desc = "permissionGranted";
                break;
            case 501:
                desc = "permissionDenied";
                break;
            case 600:
                desc = "userBlocked";
                break;
            case 601:
                desc = "joinRoomError";
                break;
            case 701:
                desc = "startASR";
                break;
            case 702:
                desc = "enableASR";
                break;
            case 1001:
                desc = "sendInviteMessage";
                break;
            default:
                desc = "unknownEvent: " + event;
                break;
        }
        return desc;
    }
}
