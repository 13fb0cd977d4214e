package io.rong.calllib;

import android.content.Context;
import android.content.SharedPreferences;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.common.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private final static String SEPARATOR = "_";
    public static final String ENGINE_NOT_FOUND = "The opened audio and video service did not take effect in time or the audio and video service was closed. \n Please wait 3-5 hours to reinstall the application or open the audio and video service before testing.";

    // Stream ids have the form "userId_tag"
    public static String parseUserId(String uid) {
        if(uid == null) {
            return null;
        }
        int n = uid.lastIndexOf(SEPARATOR);
        if(n > 0 && n < uid.length()) {
            return uid.substring(0, n);
        }
        return uid;
    }

    /**
     * Returns the text after the last "_", so "a_b_cam" gives "cam". With no usable separator, or
     * a trailing "_", it falls back to the default camera tag "RongCloudRTC".
     */
    public static String parseTag(String uid) {
        if(uid == null) {
            return null;
        }
        int n = uid.lastIndexOf(SEPARATOR);
        if(n > 0 && n < uid.length() - 1) {
            return uid.substring(n+1);
        }
        return "RongCloudRTC";
    }

    public static String getTargetId(RongCallSession rongCallSession) {
        if(rongCallSession == null) {
            return "";
        }
        return rongCallSession.getTargetId();
    }

    public static String getRoomId(RongCallSession rongCallSession) {
        if(rongCallSession == null) {
            return "";
        }
        return rongCallSession.getCallId();
    }

    public static String getConversationTypeName(RongCallSession rongCallSession) {
        if(rongCallSession == null) {
            return "";
        }
        if(rongCallSession.getConversationType() == null) {
            return "";
        }
        return rongCallSession.getConversationType().getName();
    }

    public static String rongCallSessionToString(RongCallSession callSession) {
        if(callSession == null) {
            return "{}";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("callId", callSession.getCallId());
            // A null conversation type or media type throws NullPointerException here; it is not
            // caught by the JSONException handler.
            obj.put("conversationType", callSession.getConversationType().name());
            obj.put("targetId", callSession.getTargetId());
            obj.put("mediaType", callSession.getMediaType().name());
            obj.put("inviterUserId", callSession.getInviterUserId());
            obj.put("callerUserId", callSession.getCallerUserId());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Joins the elements with commas, writing "null" for null elements, and strips the trailing
     * comma. The list is copied first so the loop runs over a snapshot. An empty or null list
     * gives "".
     */
    public static String listToString(List list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        List tmp = new ArrayList(list);
        for(Object o: tmp) {
            if(o == null) {
                sb.append("null");
            } else {
                sb.append(o.toString());
            }
            sb.append(",");
        }

        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    public static String getObjectHashCode(Object o){
        return o == null ? "null" : String.valueOf(o.hashCode());
    }
    /**
     * Reads the device id stored in the "Statistics" preferences. Any failure, or a missing client
     * or context, gives "".
     */
    public static String getIMDeviceID() {
        try {
            if (RongCallClient.getInstance() == null || RongCallClient.getInstance().getContext() == null)
                return "";
            SharedPreferences sp = SharedPreferencesUtils.get(RongCallClient.getInstance().getContext(), "Statistics", Context.MODE_PRIVATE);
            return sp.getString("deviceId", "");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the "userId_tag" form that parseUserId and parseTag take apart.
     */
    public static String getStreamId(String userId, String tag) {
        return new StringBuffer().append(userId).append("_").append(tag).toString();
    }

    public static boolean isConnected() {
        return RongCoreClient.getInstance().getCurrentConnectionStatus() == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public static String getCurrentConnectionStatusName() {
        return RongCoreClient.getInstance().getCurrentConnectionStatus() == null ? "null" : RongCoreClient.getInstance().getCurrentConnectionStatus().name();
    }
}
