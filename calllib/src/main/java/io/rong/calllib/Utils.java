/*
 * Static helpers shared across the call layer. They build and split stream ids on "_", read
 * RongCallSession fields without failing on null, format lists, sessions and extras as strings or
 * JSON, and wrap RCCallPlusClient for push configs, hang-up, camera and mic reset, and permission
 * checks. The only mutable state is the pair of push configs: setPushConfigs stores them in static
 * fields, and the two getters convert them again on every read. Many helpers answer missing input
 * with "" or "null" rather than throwing, so their results can go straight into logs and reports.
 */
package io.rong.calllib;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import cn.rongcloud.calllib.api.RCRTCCallClient;
import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.api.RCCallPlusLocalVideoView;
import cn.rongcloud.callplus.api.RCCallPlusMediaType;
import cn.rongcloud.callplus.api.RCCallPlusPushConfig;

import io.rong.calllib.wrapper.CPEventListenerWrapper;
import io.rong.calllib.wrapper.DataMapping;
import io.rong.calllib.wrapper.GlobalCacheStateManager;
import io.rong.calllib.wrapper.RCCallAdapterConsts;
import io.rong.calllib.wrapper.impl.CallPlusEventProxy;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.common.SharedPreferencesUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String ENGINE_NOT_FOUND = "The opened audio and video service did not take effect in time or the audio and video service was closed. \n"
            + " Please wait 3-5 hours to reinstall the application or open the audio and video service before testing.";

    /**
     * Static and process-wide; both are null until setPushConfigs runs.
     */
    private static MessagePushConfig mStartCallPushConfig;
    private static MessagePushConfig mHangupPushConfig;

    /**
     * 转换成 uid_tag 格式替换原来的参数规则
     *
     * @param uid uid_tag 格式的 uid
     */
    public static String parseUserId(String uid) {
        if (uid == null) {
            return null;
        }
        // Splits at the last separator, so "a_b_c" gives "a_b" and "alice_" gives "alice". A
        // string without "_", or one starting with its only "_" such as "_x", comes back unchanged
        // because n is not above 0.
        int n = uid.lastIndexOf(SEPARATOR);
        if (n > 0 && n < uid.length()) {
            return uid.substring(0, n);
        } else {
            return uid;
        }
    }

    /**
     * 转换成 uid_tag 格式替换原来的参数规则
     *
     * @param uid uid_tag 格式的 uid
     */
    public static String parseTag(String uid) {
        if (uid == null) {
            return null;
        }
        int n = uid.lastIndexOf(SEPARATOR);
        // Needs at least one character after the separator. "a_b_c" gives "c", while "alice_",
        // "abc" and "_x" all fall back to the fixed default tag.
        if (n > 0 && n < uid.length() - 1) {
            return uid.substring(n + 1);
        } else {
            return "RongCloudRTC";
        }
    }

    public static String getTargetId(RongCallSession rongCallSession) {
        // Gives "" when no session is passed, never null from this method itself.
        return rongCallSession == null ? "" : rongCallSession.getTargetId();
    }

    public static String getRoomId(RongCallSession rongCallSession) {
        return rongCallSession == null ? "" : rongCallSession.getCallId();
    }

    public static String getConversationTypeName(RongCallSession rongCallSession) {
        if (rongCallSession == null) {
            return "";
        }
        if (rongCallSession.getConversationType() == null) {
            return "";
        }
        return rongCallSession.getConversationType().getName();
    }

    /**
     * rongCallSession 仅保留必要参数
     *
     * @param callSession 需要转换的 callSession
     * @return 转换后的 { callSession.callId callSession.conversationType callSession.targetId callSession.mediaType
     * callSession.inviterUserId callSession.callerUserId }
     */
    public static String rongCallSessionToString(RongCallSession callSession) {
        // A null conversationType or mediaType is written as "". Only JSONException is caught and
        // turned into "{}".
        if (callSession == null) {
            return "{}";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("callId", callSession.getCallId());
            obj.put("conversationType", callSession.getConversationType() == null ? "" : callSession.getConversationType().name());
            obj.put("targetId", callSession.getTargetId());
            obj.put("mediaType", callSession.getMediaType() == null ? "" : callSession.getMediaType().name());
            obj.put("inviterUserId", callSession.getInviterUserId());
            obj.put("callerUserId", callSession.getCallerUserId());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * 将 List 转换成 split1,split2,split3 test结构
     *
     * @param list 需要转换的 list
     * @return split1,split2,split3
     */
    public static String listToString(List list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Iterates over a copy rather than the caller's list. Every element, including null, is
        // followed by a comma, and the final one is cut off: [a, null, 3] becomes "a,null,3".
        List tmp = new ArrayList(list);
        for (Object o : tmp) {
            if (o == null) {
                sb.append("null");
            } else {
                sb.append(o.toString());
            }
            sb.append(",");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    /**
     * Shared by getStreamId and both parse methods. getStreamId("alice", "cam") gives "alice_cam",
     * which splits back into "alice" and "cam". A tag containing "_" does not round-trip: "bob"
     * with "a_b" splits into "bob_a" and "b".
     */
    private static final String SEPARATOR = "_"; // 标识符分割符号

    /**
     * 获取对象的 hashcode
     *
     * @param o 获取 hashcode 的对象
     * @return 返回这个对象的 hashcode
     */
    public static String getObjectHashCode(Object o) {
        return o == null ? "null" : String.valueOf(o.hashCode());
    }

    /**
     * 获取 IMLib 的 deviceID
     *
     * @return 返回 IMLib 的 deviceID
     */
    public static String getIMDeviceID() {
        try {
            // Any exception while reading the "Statistics" preferences is swallowed, and "" is
            // returned, just as when no context is available.
            if (RongCallClient.getInstance() == null || RongCallClient.getInstance().getContext() == null) {
                return "";
            } else {
                SharedPreferences sp = SharedPreferencesUtils.get(RongCallClient.getInstance().getContext(), "Statistics", Context.MODE_PRIVATE);
                return sp.getString("deviceId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取拼接的 streamId
     */
    public static String getStreamId(String userId, String tag) {
        // StringBuffer.append writes a null String as "null", so a null userId gives "null_tag".
        return new StringBuffer().append(userId).append(SEPARATOR).append(tag).toString();
    }

    /**
     * 接口调用过之前生效
     */
    public static void setPushConfigs(MessagePushConfig startCallPushConfig, MessagePushConfig hangupPushConfig) {
        // Only later reads see the new values, because both getters read these fields each time
        // they are called.
        mStartCallPushConfig = startCallPushConfig;
        mHangupPushConfig = hangupPushConfig;
        ReportUtil.appOperate(ReportUtil.TAG.SET_PUSH_CONFIG, "startCallPushConfig|hangupPushConfig", mStartCallPushConfig == null ? "null" : mStartCallPushConfig.toString(), mHangupPushConfig == null ? "null" : mHangupPushConfig.toString());
    }

    /**
     * 返回 {@link RCCallPlusPushConfig, MessagePushConfig} 配置，
     * MessagePushConfig 用于向上层返回配置并添加进消息
     */
    public static Pair<RCCallPlusPushConfig, MessagePushConfig> getStartCallPlusConfig() {
        RCCallPlusPushConfig callPlusPushConfig = DataMapping.convertToCallPlusPushConfig(mStartCallPushConfig);
        // The first element is converted from the stored config on every call. The second is the
        // stored MessagePushConfig itself, so callers can attach it to a message.
        return Pair.create(callPlusPushConfig, mStartCallPushConfig);
    }

    /**
     * 返回 {@link RCCallPlusPushConfig, MessagePushConfig} 配置，
     * MessagePushConfig 用于向上层返回配置并添加进消息
     */
    public static Pair<RCCallPlusPushConfig, MessagePushConfig> getHangupCallPlusConfig() {
        RCCallPlusPushConfig callPlusPushConfig = DataMapping.convertToCallPlusPushConfig(mHangupPushConfig);
        return Pair.create(callPlusPushConfig, mHangupPushConfig);
    }

    public static String createExtra(String targetId, Conversation.ConversationType conversationType, String extra) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so a null targetId or extra leaves its key out, while a
            // null conversationType is written as 0. If a put fails, the error is reported and
            // whatever was already added is still returned.
            jsonObject.putOpt(RCCallAdapterConsts.TARGET_ID, targetId);
            jsonObject.putOpt(RCCallAdapterConsts.CONVERSATION_TYPE, conversationType == null ? 0 : conversationType.getValue());
            jsonObject.putOpt(RCCallAdapterConsts.CALL_LIB_EXTRA, extra);
        } catch (Exception e) {
            ReportUtil.libError(ReportUtil.TAG.INTERNAL_ERROR, "desc", "CallClientImpl->getExtra().exception: " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 通话结束需要重置的值
     */
    public static void callEnded() {
        // Resets both the call client's audio and video flags and the CallPlus device state:
        // camera stopped and microphone off. It then clears the incoming-preview and answering
        // flags in the global cache.
        RongCallClient.getInstance().resetAVStatus();
        RCCallPlusClient.getInstance().stopCamera();
        RCCallPlusClient.getInstance().enableMicrophone(false);
        GlobalCacheStateManager.getInstance().setIsIncomingPreview(false);
        GlobalCacheStateManager.getInstance().setAnswering(false);
    }

    public static void resetCallPlusStatus() {
        ReportUtil.libStatus(ReportUtil.TAG.RESET_CALL_PLUS_STATUS, "", "");
        // The local view is cleared before unInit. The event listener is set again only after
        // reset(), so the proxy always ends with CPEventListenerWrapper as its listener.
        RCCallPlusClient.getInstance().setVideoView((RCCallPlusLocalVideoView) null);
        RCCallPlusClient.getInstance().unInit();
        CallPlusEventProxy.getInstance().reset();
        CallPlusEventProxy.getInstance().setCallPlusEventListener(CPEventListenerWrapper.getInstance());
    }

    /**
     * 检测音频、视频权限
     *
     * @return 是否需要重新检测权限
     */
    public static boolean checkPermissionStatus(RCCallPlusMediaType mediaType) {
        boolean needCheckPermissions = false;
        Context context = RCRTCCallClient.getInstance().getContext();
        try {
            // Returns true when a needed permission is missing. AUDIO needs RECORD_AUDIO, and
            // VIDEO needs both RECORD_AUDIO and CAMERA. For example, VIDEO with audio granted but
            // camera denied gives true, and any other media type gives false. An exception,
            // including a null context, is logged and leaves the result false.
            boolean camera = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean audio = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            Log.d("Utils", "camera permission : " + camera + ", audio permission : " + audio);
            if (mediaType == RCCallPlusMediaType.AUDIO && !audio) {
                needCheckPermissions = true;
            }
            if (mediaType == RCCallPlusMediaType.VIDEO && (!camera || !audio)) {
                needCheckPermissions = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return needCheckPermissions;
    }

    /**
     * 忙线时主动挂断
     *
     * @param callId 需要挂断的 callId
     */
    public static void busyLineHangup(String callId, String callMethod) {
        ReportUtil.libError(ReportUtil.TAG.HANGUP_CALL, "callId|callMethod|desc", callId, callMethod, "busyLineHangup");
        // Hangs up with the CallPlus half of the hang-up push config, after logging the call id
        // and the calling method as an error report.
        Pair<RCCallPlusPushConfig, MessagePushConfig> pushConfigPair = getHangupCallPlusConfig();
        RCCallPlusClient.getInstance().hangup(callId, pushConfigPair.first);
    }

    public static boolean isConnected() {
        return RongCoreClient.getInstance().getCurrentConnectionStatus() == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public static String getCurrentConnectionStatusName() {
        // Reads the connection status twice, once for the null check and once for its name.
        return RongCoreClient.getInstance().getCurrentConnectionStatus() == null ? "null" : RongCoreClient.getInstance().getCurrentConnectionStatus().name();
    }
}
