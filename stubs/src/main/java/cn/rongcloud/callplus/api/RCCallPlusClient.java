/* Stand-in for the call-plus client's entry point; CallPlusClientImpl does the work. */
package cn.rongcloud.callplus.api;

import cn.rongcloud.callplus.api.callback.IRCCallPlusAudioFrameListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusEventListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusResultListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusStatusReportListener;
import cn.rongcloud.callplus.api.callback.IRCCallPlusVideoFrameListener;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

import java.util.List;

public abstract class RCCallPlusClient {
    private static RCCallPlusClient instance;

    public static synchronized RCCallPlusClient getInstance() {
        if (instance == null) {
            instance = new CallPlusClientImpl();
        }
        return instance;
    }

    public static String getVersion() {
        // Gives a fixed string in this stub, unlike the real client, which reports the version of
        // the SDK in use.
        return "stand-in";
    }

    public abstract RCCallPlusResultCode init(RCCallPlusConfig config);

    public abstract void unInit();

    public abstract RCCallPlusSession getCurrentCallSession();

    public abstract void hangup();

    public abstract void hangup(String callId, RCCallPlusPushConfig pushConfig);

    public abstract void invite(List<String> userIds, RCCallPlusPushConfig pushConfig, String extra);

    public abstract void requestChangeMediaType(RCCallPlusMediaType mediaType);

    public abstract void replyChangeMediaType(String transactionId, boolean agree);

    public abstract void startCamera();

    public abstract void stopCamera();

    public abstract void switchCamera();

    public abstract void enableMicrophone(boolean enable);

    public abstract boolean isMicrophoneEnabled();

    public abstract void enableSpeaker(boolean enable);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract void setVideoView(RCCallPlusLocalVideoView view);

    public abstract void setVideoView(List<RCCallPlusRemoteVideoView> views);

    public abstract void removeVideoView(List<String> userIds);

    public abstract void setCallPlusEventListener(IRCCallPlusEventListener listener);

    public abstract void setCallPlusResultListener(IRCCallPlusResultListener listener);

    public abstract void setCallPlusStatusReportListener(IRCCallPlusStatusReportListener listener);

    public abstract void setVideoFrameListener(IRCCallPlusVideoFrameListener listener);

    public abstract void setAudioFrameListener(IRCCallPlusAudioFrameListener listener);
}
