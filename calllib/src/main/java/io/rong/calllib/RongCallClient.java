/*
 * Declares the public call API as an abstract class. Callers get the concrete object from
 * RCallAdapterClientImpl through getInstance, and the abstract call, media, config and preview
 * methods are implemented there. The static methods do not go through that object: they pass
 * straight to other singletons. Incoming-call listeners go to CPEventListenerWrapper, missed-call
 * listeners to CallPlusEventProxy, push configs to Utils and pre-connect to the CallPlus client.
 * So these can be set without first getting an instance, and they are held apart from the per-call
 * state of the adapter.
 */
package io.rong.calllib;

import android.content.Context;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;

import io.rong.calllib.wrapper.CPEventListenerWrapper;
import io.rong.calllib.wrapper.RCallAdapterClientImpl;
import io.rong.calllib.wrapper.impl.CallClientImpl;
import io.rong.calllib.wrapper.impl.CallPlusEventProxy;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessagePushConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The abstract members have no default behaviour, so each must be supplied by the adapter subclass
 * that getInstance returns.
 */
public abstract class RongCallClient {

    /**
     * 获取 RongCallClient 实例
     *
     * @return 返回实例化的 {@link RongCallClient} 对象
     */
    public static RongCallClient getInstance() {
        // Every caller gets whatever RCallAdapterClientImpl.getInstance returns, so static and
        // instance methods of this class may reach different objects.
        return RCallAdapterClientImpl.getInstance();
    }

    /**
     * Supplied by the subclass; isVoIPEnabled takes a Context argument instead of relying on this
     * one.
     */
    public abstract Context getContext();

    /**
     * VoIP 通话接收监听
     */
    public static void setReceivedCallListener(final IRongReceivedCallListener listener) {
        // The "name|listener" key lists, in order, the two trailing arguments, so the report
        // records the method name and the listener passed in, null included.
        ReportUtil.appOperate(ReportUtil.TAG.RECEIVE_CALL_LISTENER, "name|listener", "setReceivedCallListener", listener);
        // The listener is kept by the CPEventListenerWrapper singleton, not by a RongCallClient
        // object, so it can be registered before getInstance is first called.
        CPEventListenerWrapper.getInstance().setReceivedCallListener(listener);
    }

    /**
     * VoIP 通话过程中状态监听
     */
    public abstract void setVoIPCallListener(IRongCallListener listener);

    /**
     * 未接来电监听
     */
    public static void setMissedCallListener(RongCallMissedListener listener) {
        // Missed-call listeners go to CallPlusEventProxy, a different object from the wrapper that
        // keeps the incoming-call listener, so setting one never replaces the other.
        CallPlusEventProxy.getInstance().setMissedCallListener(listener);
    }

    /**
     * 设置本地视频帧回调
     */
    public abstract void registerVideoFrameListener(IVideoFrameListener listener);

    /**
     * 设置本地音频帧回调
     */
    public abstract void registerAudioFrameListener(IRCRTCAudioDataListener listener);

    /**
     * 发起通话
     */
    public abstract String startCall(Conversation.ConversationType conversationType,
            String targetId,
            List<String> userIdList,
            List<String> observerUserList,
            RongCallCommon.CallMediaType mediaType,
            String extra);

    /**
     * 单聊中同时邀请普通成员和观察者
     */
    public abstract String startCrossCall(Conversation.ConversationType conversationType,
            String targetId,
            List<String> userIdList,
            List<String> observerUserList,
            RongCallCommon.CallMediaType mediaType,
            String extra);

    /**
     * VoIP 通话初始化本地预览
     */
    public abstract String startCall(final int cameraId,
            final boolean isMirror,
            Conversation.ConversationType conversationType,
            String targetId,
            List<String> userIdList,
            List<String> observerUserList,
            RongCallCommon.CallMediaType mediaType,
            String extra,
            StartCameraCallback callback);

    /**
     * 接听
     */
    public abstract void acceptCall(String callId);

    /**
     * VoIP 通话接听时降级操作的接口
     */
    public abstract void acceptCall(String callId, int cameraId, boolean isMirror, StartCameraCallback callback);

    /**
     * 挂断
     */
    public abstract void hangUpCall(String callId);

    /**
     * 挂断当前通话
     */
    public abstract void hangUpCall();

    /**
     * 获取当前通话详情
     */
    public abstract RongCallSession getCallSession();

    /**
     * 添加用户到房间
     */
    public abstract void addParticipants(String callId, ArrayList<String> userIdList, ArrayList<String> cameraDisableList);

    /**
     * 切换通话类型：音频切换到视频通话
     */
    public abstract void changeCallMediaType(RongCallCommon.CallMediaType mediaType);

    /**
     * 切换通话摄像头使用
     */
    public abstract void switchCamera();

    /**
     * 音频切换视频过程中翻转摄像头
     */
    public abstract void switchCamera(int cameraId, boolean isMirror, final CameraSwitchCallBack callBack);

    /**
     * 本地视频流的启用和禁用，并通知远端。
     */
    public abstract void setEnableLocalVideo(boolean enabled);

    /**
     * 麦克风数据启用和禁用
     */
    public abstract void setEnableLocalAudio(boolean enable);

    /**
     * 设置扬声器使能状态
     */
    public abstract void setEnableSpeakerphone(boolean enable);

    /**
     * 当申请的权限被用户允许后调用
     */
    public abstract void onPermissionGranted();

    /**
     * 当申请的权限被用户拒绝后调用
     */
    public abstract void onPermissionDenied();

    /**
     * 取消视频流监听
     */
    public abstract void unregisterVideoFrameObserver();

    /**
     * VoIP 是否已经初始化，未初始化通话无法正常拨打
     */
    public abstract boolean isVoIPEnabled(Context context);

    /**
     * 麦克风 开启/静音
     *
     * @return false:静音，true,: 开启
     */
    public abstract boolean isLocalAudioEnabled();

    /**
     * 扬声器使能状态获取
     *
     * @return false:静音，true,
     */
    public abstract boolean isSpeakerphoneEnabled();

    /**
     * 本地相机的启用和禁用。
     */
    public abstract boolean isLocalVideoEnabled();

    /**
     * 音频切换视频通话时向后台发送开始视频通话请求。
     */
    public abstract void startCapture();

    /**
     * 打开通话前视频预览，用于来电收到的预览界面
     */
    public abstract void startIncomingPreview(StartIncomingPreviewCallback callback);

    /**
     * 设置横竖屏发布的视频流，options:45-135, 介于45~135度,竖屏，否则为横屏
     */
    public abstract void setCameraFrameOrientation(int options,int frameOrientation);

    /**
     * 获取当前音视频库 SDK 版本
     */
    public static String getVersion() {
        // The version is a fixed literal in this class, independent of the RTC or CallPlus library
        // versions in use.
        return "2.2.1";
    }

    /**
     * 获取当前房间列表-RTCLive 测试使用
     */
    public abstract void queryJoinedRoom(IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callback);

    /**
     * 监听视频流,如果视频天空大就默认主流,优先小流订阅
     *
     * @param userId 远端的视频流 RCRTCLiveInfo.getUserId()
     * @param tag    远端的视频流 RCRTCLiveInfo.getTiny()
     * @param view   {@link RCRTCBaseView }
     */
    @Deprecated
    public abstract int setMultiPlatformVideoView(String userId, String tag, RCRTCBaseView view);

    /**
     * 在 CallPlus SDK 调用前初始化 CallClient sdk
     */
    @Deprecated
    public static void enableMultiPlatformMode() {
        // Only forwards to CallClientImpl; this class keeps no flag of its own for the mode.
        CallClientImpl.enableMultiPlatformMode();
    }

    /**
     * 删除权限校验
     */
    @Deprecated
    public static void setCheckPermission(boolean check) {
    }

    /**
     * 检查音视频状态是否可以继续接听或呼叫
     */
    @Deprecated
    public abstract boolean canCallContinued(String callId);

    /**
     * VoIP 通话信令推送
     *
     * @param startCallPushConfig 通话接通时的通知信息
     * @param hangupPushConfig    通话挂断时的通知信息
     */
    public static void setPushConfig(MessagePushConfig startCallPushConfig, MessagePushConfig hangupPushConfig) {
        // Neither argument is checked here; both go to Utils.setPushConfigs in start-then-hang-up
        // order, and this class keeps no copy of them.
        Utils.setPushConfigs(startCallPushConfig, hangupPushConfig);
    }

    /**
     * 设置房间类型
     */
    @Deprecated
    public abstract void setJoinType(RCRTCJoinType callJoinType);

    /**
     * RTC 初始化配置
     */
    public abstract void setRTCConfig(RCRTCConfig.Builder builder);

    /**
     * VoIP 视频配置
     */
    public abstract void setVideoConfig(RCRTCVideoStreamConfig.Builder builder);

    /**
     * 音频编码配置
     */
    public abstract void setAudioConfig(RCRTCAudioStreamConfig.Builder builder);

    /**
     * 重置参数
     */
    public abstract void resetAVStatus();

    /**
     * 设置预连接到就近音视频节点
     */
    public static void setPreconnectEnabled(boolean preconnectEnabled) {
        // The instance is cast to the implementation class, because setHttpPreConnectEnabled is
        // not on RCCallPlusClient. If getInstance() returns any other type, a ClassCastException
        // is thrown.
        CallPlusClientImpl callPlusClient = (CallPlusClientImpl) RCCallPlusClient.getInstance();
        // The setting goes to the CallPlus client singleton, not to the adapter returned by
        // getInstance.
        callPlusClient.setHttpPreConnectEnabled(preconnectEnabled);
    }

    /**
     * This and the speech-recognition and translation methods below are concrete with empty bodies
     * here, so only subclasses that override them do anything with the arguments.
     */
    public void setASRListener(IRongCallASRListener listener) {
    }

    public void startASR(IRCRTCResultCallback callback) {

    }

    public void stopASR(IRCRTCResultCallback callback) {

    }

    public void setEnableASR(boolean enable) {
    }

    /**
     * 源语言设置
     *
     * @param srcLanguageCode 源语言
     */
    public void setSrcLanguageCode(String srcLanguageCode) {

    }

    /**
     * In this class the callback passed in is not called unless a subclass overrides the method.
     */
    public void startRealtimeTranslation(String targetLanguageCode, IRCRTCResultCallback callback) {

    }

    public void stopRealtimeTranslation(IRCRTCResultCallback callback) {
    }

}
