/*
 * Adapts the older call-client API onto a call implementation that runs on a single handler
 * thread, so all work on the wrapped client happens on that one thread. Each public method first
 * writes an operation record through ReportUtil on the caller's thread, then checks required
 * arguments where needed. Commands are posted to the handler and the caller returns at once.
 * Queries run a Callable on the handler and block for its result, falling back to a default when
 * the call throws. The handler and the wrapped client are both created once, in the private
 * constructor of the singleton.
 */
package io.rong.calllib.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCJoinedRoomInfo;
import cn.rongcloud.rtc.center.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.center.config.RCVideoConfigImpl;
import cn.rongcloud.rtc.center.stream.RCAudioStreamConfigImpl;
import cn.rongcloud.rtc.core.ThreadUtils;

import io.rong.calllib.CameraSwitchCallBack;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.IVideoFrameListener;
import io.rong.calllib.ReportUtil;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.StartCameraCallback;
import io.rong.calllib.StartIncomingPreviewCallback;
import io.rong.calllib.Utils;
import io.rong.calllib.wrapper.impl.CallClientImpl;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 *  用于适配旧版逻辑，包装了 callplus 中的 API，调用在 callplus 的 Handler 线程上执行
 */
public final class RCallAdapterClientImpl extends RongCallClient {
    /**
     * Lazy holder for the singleton: the JVM initializes this nested class, and so builds the
     * instance, only on the first getInstance call, and class initialization is thread-safe
     * without explicit locking.
     */
    private static class Holder {
        static RCallAdapterClientImpl instance = new RCallAdapterClientImpl();
    }

    /**
     * Thread every call to mCallClient runs on; either borrowed from the callplus client or backed
     * by a private HandlerThread built in the constructor.
     */
    private Handler mHandler;
    /**
     * Wrapped client that does the real work; it is only touched from inside Runnables or
     * Callables run on mHandler, never directly from the caller's thread.
     */
    private final CallClientImpl mCallClient;

    /**
     * Builds the handler first, then the wrapped client, then logs the thread name, the callplus
     * version and the IM connection status as an init record.
     */
    private RCallAdapterClientImpl() {
        RCCallPlusClient plusClient = RCCallPlusClient.getInstance();
        // The cast assumes the callplus singleton is a CallPlusClientImpl; sharing its handler
        // keeps adapter calls and callplus internals on the same thread, so they are ordered with
        // respect to each other.
        mHandler = ((CallPlusClientImpl)plusClient).getHandler();
        // Stays empty in the log when a borrowed handler has no looper thread to read a name from.
        String threadName = "";
        // When callplus has no handler, a dedicated thread is started and a handler is bound to
        // its looper, so after this block mHandler is set in both branches.
        if (mHandler == null) {
            threadName = "RCallAdapterClientThread";
            HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            mHandler = new Handler(thread.getLooper());
        } else {
            // Guards each step of the chain so a missing looper or thread leaves threadName empty
            // instead of throwing during construction.
            if (mHandler.getLooper() != null && mHandler.getLooper().getThread() != null) {
                threadName = mHandler.getLooper().getThread().getName();
            }
        }
        mCallClient = new CallClientImpl();
        // Read once here for the init report; a null status is written as the string "null".
        IRongCoreListener.ConnectionStatusListener.ConnectionStatus connectionStatus =
                RongCoreClient.getInstance().getCurrentConnectionStatus();
        ReportUtil.appOperate(
                ReportUtil.TAG.INIT_CALL_CLIENT,
                "callAdapterThread|callPlusVersion|connectionStatus",
                threadName,
                RCCallPlusClient.getVersion(),
                connectionStatus == null ? "null" : connectionStatus.name());
    }

    /**
     * Returns the same instance on every call; the first call pays for creating the handler thread
     * and the wrapped client.
     */
    public static RCallAdapterClientImpl getInstance() {
        return Holder.instance;
    }

    @Override
    public Context getContext() {
        Context context = null;
        // Runs the getter on the handler thread and blocks until it returns; any exception is
        // reported and the method returns null instead of propagating it.
        try {
            context = ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Context>() {

                @Override
                public Context call() throws Exception {
                    return mCallClient.getContext();
                }
            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "getContext().exception: " + e.getMessage());
        }
        return context;
    }

    /**
     * The listener is logged right away but installed asynchronously, so events raised on the
     * handler before the posted task runs still reach the previous listener.
     */
    @Override
    public void setVoIPCallListener(final IRongCallListener callListener) {
        ReportUtil.appOperate(
                ReportUtil.TAG.CALL_ADAPTER_LISTENER,
                "name|listener",
                "setVoIPCallListener",
                callListener);
        // Posting, not invoking, keeps listener changes in the same queue order as the call
        // commands posted before and after them.
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setVoIPCallListener(callListener);
                    }
                });
    }

    @Override
    public void registerVideoFrameListener(final IVideoFrameListener listener) {
        // Same log-then-post pattern as setVoIPCallListener; the listener reaches the wrapped
        // client only once the handler runs the task.
        ReportUtil.appOperate(
                ReportUtil.TAG.CALL_ADAPTER_LISTENER,
                "name|listener",
                "registerVideoFrameListener",
                listener);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.registerVideoFrameListener(listener);
                    }
                });
    }

    @Override
    public void registerAudioFrameListener(final IRCRTCAudioDataListener listener) {
        // Registration is deferred to the handler thread in the same order as other posted
        // commands.
        ReportUtil.appOperate(
                ReportUtil.TAG.CALL_ADAPTER_LISTENER,
                "name|listener",
                "registerAudioFrameListener",
                listener);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.registerAudioFrameListener(listener);
                    }
                });
    }

    /**
     * Synchronous start: validates arguments on the caller's thread, then runs startCall on the
     * handler and returns the call id it produces, or an empty string when validation fails or the
     * call throws.
     */
    @Override
    public String startCall(
            final Conversation.ConversationType conversationType,
            final String targetId,
            final List<String> userIds,
            final List<String> observerUserIds,
            final RongCallCommon.CallMediaType mediaType,
            final String extra) {
        // Null enums are logged as the string "null" so the operation record is written even when
        // the call is later rejected.
        ReportUtil.appOperate(
                ReportUtil.TAG.START_CALL,
                "targetId|conversationType|userIds|observerUserIds|mediaType|extra",
                targetId,
                conversationType == null ? "null" : conversationType.name(),
                Utils.listToString(userIds),
                Utils.listToString(observerUserIds),
                mediaType == null ? "null" : mediaType.getValue(),
                extra);
        // Empty string is the result for every failure path, so callers test with isEmpty rather
        // than null.
        String callId = "";
        // All of these are required; observerUserIds and extra may be null. Example: userIds given
        // as an empty list fails here, a "parameter error" record is written and "" is returned
        // without touching the handler.
        if (conversationType == null
                || TextUtils.isEmpty(targetId)
                || userIds == null
                || userIds.isEmpty()
                || mediaType == null) {
            ReportUtil.appError(
                    ReportUtil.TAG.START_CALL,
                    "desc",
                    "parameter error");
        } else {
            // Blocks the caller until the wrapped client has created the call, which is why the
            // call id can be returned directly.
            try {
                callId =
                        ThreadUtils.invokeAtFrontUninterruptibly(
                                mHandler,
                                new Callable<String>() {

                                    @Override
                                    public String call() throws Exception {
                                        return mCallClient.startCall(
                                                conversationType,
                                                targetId,
                                                userIds,
                                                observerUserIds,
                                                mediaType,
                                                extra);
                                    }
                                });
            } catch (Exception e) {
                // The exception is not rethrown; callId keeps its initial empty value.
                ReportUtil.appError(
                        ReportUtil.TAG.INTERNAL_ERROR,
                        "desc",
                        "startCall().exception: " + e.getMessage());
            }
        }
        return callId;
    }

    @Override
    public String startCrossCall(
            final Conversation.ConversationType conversationType,
            final String targetId,
            final List<String> userIds,
            final List<String> observerUserIds,
            final RongCallCommon.CallMediaType mediaType,
            final String extra) {
        // Records the cross-call request in the same field layout as startCall.
        ReportUtil.appOperate(
                ReportUtil.TAG.START_CROSS_CALL,
                "targetId|conversationType|userIds|observerUserIds|mediaType|extra",
                targetId,
                conversationType == null ? "null" : conversationType.getName(),
                Utils.listToString(userIds),
                Utils.listToString(observerUserIds),
                mediaType == null ? "null" : mediaType.getValue(),
                extra);
        return "";
    }

    /**
     * Camera variant of startCall with the same validation and result rules; cameraId, mirror and
     * the callback are passed through unchecked.
     */
    @Override
    public String startCall(
            final int cameraId,
            final boolean mirror,
            final Conversation.ConversationType conversationType,
            final String targetId,
            final List<String> userIds,
            final List<String> observerUserIds,
            final RongCallCommon.CallMediaType mediaType,
            final String extra,
            final StartCameraCallback callback) {
        // Logs the camera id and mirror flag alongside the fields logged by the plain startCall.
        ReportUtil.appOperate(
                ReportUtil.TAG.START_CALL,
                "targetId|conversationType|userIds|observerUserIds|mediaType|extra|cameraId|mirror",
                targetId,
                conversationType == null ? "null" : conversationType.getName(),
                Utils.listToString(userIds),
                Utils.listToString(observerUserIds),
                mediaType == null ? "null" : mediaType.getValue(),
                extra,
                cameraId,
                mirror);
        // Stays empty if validation fails or the handler call throws, matching the other
        // startCall.
        String callId = "";
        // Same required-argument check as the plain startCall; the camera arguments take no part
        // in it.
        if (conversationType == null
                || TextUtils.isEmpty(targetId)
                || userIds == null
                || userIds.isEmpty()
                || mediaType == null) {
            ReportUtil.appError(
                    ReportUtil.TAG.START_CALL,
                    "desc",
                    "parameter error");
        } else {
            try {
                // The callback is handed to the wrapped client as is; this method does not invoke
                // it itself, not even on the failure paths.
                callId =
                        ThreadUtils.invokeAtFrontUninterruptibly(
                                mHandler,
                                new Callable<String>() {

                                    @Override
                                    public String call() throws Exception {
                                        return mCallClient.startCall(
                                                cameraId,
                                                mirror,
                                                conversationType,
                                                targetId,
                                                userIds,
                                                observerUserIds,
                                                mediaType,
                                                extra,
                                                callback);
                                    }
                                });
            } catch (Exception e) {
                ReportUtil.appError(
                        ReportUtil.TAG.INTERNAL_ERROR,
                        "desc",
                        "startCall().exception: " + e.getMessage());
            }
        }
        // Empty on failure; otherwise whatever id the wrapped client returned.
        return callId;
    }

    /**
     * Asynchronous: returns before the call is accepted, and results come back through the
     * registered listener rather than a return value.
     */
    @Override
    public void acceptCall(final String callId) {
        ReportUtil.appOperate(ReportUtil.TAG.ACCEPT_CALL, "callId", callId);
        // An empty or null id is rejected on the caller's thread, so nothing is posted for it.
        if (TextUtils.isEmpty(callId)) {
            ReportUtil.appError(
                    ReportUtil.TAG.ACCEPT_CALL,
                    "desc",
                    "callId is empty");
            return;
        }
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.acceptCall(callId);
                    }
                });
    }

    /**
     * Camera variant of acceptCall; only callId is validated, the camera arguments and callback
     * are forwarded unchanged.
     */
    @Override
    public void acceptCall(
            final String callId,
            final int cameraId,
            final boolean mirror,
            final StartCameraCallback callback) {
        ReportUtil.appOperate(
                ReportUtil.TAG.ACCEPT_CALL, "callId|cameraId|mirror", callId, cameraId, mirror);
        // The error record repeats the camera arguments so a rejected accept can be matched to its
        // request.
        if (TextUtils.isEmpty(callId)) {
            ReportUtil.appError(
                    ReportUtil.TAG.ACCEPT_CALL,
                    "callId|cameraId|mirror|desc",
                    callId,
                    cameraId,
                    mirror,
                    "callId is empty");
            return;
        }
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.acceptCall(callId, cameraId, mirror, callback);
                    }
                });
    }

    /**
     * The id is forwarded without an emptiness check, unlike acceptCall; handling of an empty id
     * is left to the wrapped client.
     */
    @Override
    public void hangUpCall(final String callId) {
        ReportUtil.appOperate(ReportUtil.TAG.HANGUP_CALL, "callId", callId);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.hangUpCall(callId);
                    }
                });
    }

    @Override
    public void hangUpCall() {
        // Logged with a description instead of a call id, which tells it apart from the id-taking
        // overload in the records.
        ReportUtil.appOperate(ReportUtil.TAG.HANGUP_CALL, "desc", "hangUpCall()");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.hangUpCall();
                    }
                });
    }

    /**
     * Blocks on the handler so the session read cannot interleave with handler-thread updates;
     * returns null if the wrapped client has none or the call throws.
     */
    @Override
    public RongCallSession getCallSession() {
        RongCallSession callSession = null;
        try {
            callSession =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<RongCallSession>() {
                                @Override
                                public RongCallSession call() throws Exception {
                                    return mCallClient.getCallSession();
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "getCallSession().exception: " + e.getMessage());
        }
        return callSession;
    }

    /**
     * Lists are logged as strings on the caller's thread but handed to the handler as the same
     * objects, so changing them after this returns can change what the wrapped client sees.
     */
    @Override
    public void addParticipants(
            final String callId,
            final ArrayList<String> userIds,
            final ArrayList<String> observerUserIds) {
        ReportUtil.appOperate(
                ReportUtil.TAG.MODIFY_MEMBER,
                "callId|userIds|observerUserIds",
                callId,
                Utils.listToString(userIds),
                Utils.listToString(observerUserIds));
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.addParticipants(callId, userIds, observerUserIds);
                    }
                });
    }

    /**
     * Only null is rejected; any non-null media type is posted for the wrapped client to apply.
     */
    @Override
    public void changeCallMediaType(final RongCallCommon.CallMediaType mediaType) {
        ReportUtil.appOperate(
                ReportUtil.TAG.CHANGE_MEDIA_TYPE,
                "mediaType",
                mediaType == null ? "null" : mediaType.getValue());
        // Checked after logging so the rejected request still appears in the operation record.
        if (mediaType == null) {
            ReportUtil.appError(
                    ReportUtil.TAG.CHANGE_MEDIA_TYPE,
                    "desc",
                    "mediaType is empty");
            return;
        }
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.changeCallMediaType(mediaType);
                    }
                });
    }

    /**
     * Toggles the camera with no arguments; completion is not reported to the caller.
     */
    @Override
    public void switchCamera() {
        ReportUtil.appOperate(ReportUtil.TAG.SWITCH_CAMERA, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.switchCamera();
                    }
                });
    }

    /**
     * Camera-specific switch; the callback is passed through and invoked, if at all, by the
     * wrapped client.
     */
    @Override
    public void switchCamera(
            final int cameraId, final boolean mirror, final CameraSwitchCallBack callBack) {
        ReportUtil.appOperate(ReportUtil.TAG.SWITCH_CAMERA, "cameraId|mirror", cameraId, mirror);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.switchCamera(cameraId, mirror, callBack);
                    }
                });
    }

    /**
     * Posted asynchronously, so an immediate isLocalVideoEnabled may still report the old value
     * while the posted task is pending.
     */
    @Override
    public void setEnableLocalVideo(final boolean enabled) {
        ReportUtil.appOperate(ReportUtil.TAG.ENABLE_LOCAL_VIDEO, "enabled", enabled);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setEnableLocalVideo(enabled);
                    }
                });
    }

    /**
     * Asynchronous like the other setters. Example: setEnableLocalAudio(false) followed at once by
     * isLocalAudioEnabled() runs the query on the handler, which can answer before the posted
     * change has been applied.
     */
    @Override
    public void setEnableLocalAudio(final boolean enabled) {
        ReportUtil.appOperate(ReportUtil.TAG.ENABLE_LOCAL_AUDIO, "enabled", enabled);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setEnableLocalAudio(enabled);
                    }
                });
    }

    /**
     * Only posts the change; read the state back with isSpeakerphoneEnabled once the posted task
     * has run.
     */
    @Override
    public void setEnableSpeakerphone(final boolean enabled) {
        ReportUtil.appOperate(ReportUtil.TAG.ENABLE_SPEAKERPHONE, "enabled", enabled);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setEnableSpeakerphone(enabled);
                    }
                });
    }

    /**
     * Forwards the permission result to the wrapped client on the handler thread, in order with
     * other posted commands.
     */
    @Override
    public void onPermissionGranted() {
        ReportUtil.appOperate(ReportUtil.TAG.PERMISSION_GRANTED, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.onPermissionGranted();
                    }
                });
    }

    /**
     * Counterpart of onPermissionGranted; also posted and not awaited.
     */
    @Override
    public void onPermissionDenied() {
        ReportUtil.appOperate(ReportUtil.TAG.PERMISSION_DENIED, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.onPermissionDenied();
                    }
                });
    }

    /**
     * Posted so the unregister runs after any earlier posted registration.
     */
    @Override
    public void unregisterVideoFrameObserver() {
        ReportUtil.appOperate(ReportUtil.TAG.UNREGISTER_VIDEO_FRAME_OBSERVER, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.unregisterVideoFrameObserver();
                    }
                });
    }

    /**
     * Blocking query; the context is forwarded to the wrapped client unchanged.
     */
    @Override
    public boolean isVoIPEnabled(final Context context) {
        // Default result of false is used when the handler call throws.
        Boolean isVoIPEnabled = false;
        try {
            isVoIPEnabled =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return mCallClient.isVoIPEnabled(context);
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "isVoIPEnabled().exception: " + e.getMessage());
        }
        // A null Boolean from the wrapped client is read as false instead of failing on unboxing.
        return isVoIPEnabled == null ? false : isVoIPEnabled.booleanValue();
    }

    @Override
    public boolean isLocalAudioEnabled() {
        // Starts as false so a failed handler call reports audio as disabled.
        Boolean isLocalAudioEnabled = false;
        try {
            isLocalAudioEnabled =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return mCallClient.isLocalAudioEnabled();
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "isLocalAudioEnabled().exception: " + e.getMessage());
        }
        // Null result maps to false, same rule as the other boolean queries.
        return isLocalAudioEnabled == null ? false : isLocalAudioEnabled.booleanValue();
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        // False is the fallback if the query throws on the handler.
        Boolean isSpeakerphoneEnabled = false;
        try {
            isSpeakerphoneEnabled =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return mCallClient.isSpeakerphoneEnabled();
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "isSpeakerphoneEnabled().exception: " + e.getMessage());
        }
        // Null-safe unboxing, defaulting to false.
        return isSpeakerphoneEnabled == null ? false : isSpeakerphoneEnabled.booleanValue();
    }

    @Override
    public boolean isLocalVideoEnabled() {
        // Defaults to false when the handler call fails.
        Boolean isLocalVideoEnabled = false;
        try {
            isLocalVideoEnabled =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return mCallClient.isLocalVideoEnabled();
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "isLocalVideoEnabled().exception: " + e.getMessage());
        }
        // Null from the wrapped client becomes false.
        return isLocalVideoEnabled == null ? false : isLocalVideoEnabled.booleanValue();
    }

    /**
     * Posts the capture start; the caller gets no result and capture begins only when the handler
     * runs the task.
     */
    @Override
    public void startCapture() {
        ReportUtil.appOperate(ReportUtil.TAG.STARTCAPTURE, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.startCapture();
                    }
                });
    }

    /**
     * Posted without an operation record, unlike the other commands; the callback is passed
     * through to the wrapped client.
     */
    @Override
    public void startIncomingPreview(final StartIncomingPreviewCallback callback) {
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.startIncomingPreview(callback);
                    }
                });
    }

    /**
     * Both orientation values are forwarded unchanged; any range checking is up to the wrapped
     * client.
     */
    @Override
    public void setCameraFrameOrientation(
            final int cameraOrientation, final int frameOrientation) {
        ReportUtil.appOperate(
                ReportUtil.TAG.SET_CAMERA_FRAME_ORIENTATION,
                "cameraOrientation|frameOrientation",
                cameraOrientation,
                frameOrientation);
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setCameraFrameOrientation(cameraOrientation, frameOrientation);
                    }
                });
    }

    /**
     * The callback is passed to the wrapped client on the handler thread; which thread it is later
     * invoked on is up to that client.
     */
    @Override
    public void queryJoinedRoom(
            final IRCRTCResultDataCallback<RCRTCJoinedRoomInfo[]> callBack
    ) {
        ReportUtil.appOperate(ReportUtil.TAG.QUERY_JOINED_ROOM, "");
        execute(new Runnable() {
            @Override
            public void run() {
                mCallClient.queryJoinedRoom(callBack);
            }
        });
    }

    @Override
    public int setMultiPlatformVideoView(final String userId, final String tag, final RCRTCBaseView videoView) {
        return -1;
    }

    /**
     * Unlike the boolean getters, the fallback here is true, so a failed handler call lets the
     * call continue.
     */
    @Override
    public boolean canCallContinued(final String callId) {
        // Initial value true is what gets returned and logged if the handler call throws.
        Boolean canCallContinued = true;
        try {
            canCallContinued =
                    ThreadUtils.invokeAtFrontUninterruptibly(
                            mHandler,
                            new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return mCallClient.canCallContinued(callId);
                                }
                            });
        } catch (Exception e) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "canCallContinued().exception: " + e.getMessage());
        }
        // Logged after the query so the record carries the actual decision, including the
        // fallback.
        ReportUtil.appOperate(
                ReportUtil.TAG.CAN_CALL_CONTINUED, "callId|continue", callId, canCallContinued);
        return canCallContinued;
    }

    @Override
    public void setJoinType(RCRTCJoinType joinType) {
        ReportUtil.appOperate(ReportUtil.TAG.SET_JOIN_TYPE, "joinType", joinType == null ? "null" : joinType.getValue());
    }

    /**
     * Builds the config on the caller's thread only to produce a log string; the builder itself is
     * what gets posted to the wrapped client.
     */
    @Override
    public void setRTCConfig(final RCRTCConfig.Builder builder) {
        // Null-safe only for logging: a null builder is logged as an empty config and still
        // posted.
        RCRTCConfigImpl rtcConfigImpl = builder == null ? null : (RCRTCConfigImpl) builder.build();
        ReportUtil.appOperate(ReportUtil.TAG.SET_RTC_CONFIG, "config", rtcConfigImpl == null ? "" : rtcConfigImpl.formatLogString());
        execute(new Runnable() {
            @Override
            public void run() {
                mCallClient.setRTCConfig(builder);
            }
        });
    }

    /**
     * Same build-for-logging step as setRTCConfig, but a null builder is rejected before posting.
     */
    @Override
    public void setVideoConfig(final RCRTCVideoStreamConfig.Builder builder) {
        // The cast assumes build() yields an RCVideoConfigImpl, which supplies formatLogString for
        // the record.
        RCVideoConfigImpl configImpl = builder == null ? null : (RCVideoConfigImpl) builder.build();
        ReportUtil.appOperate(ReportUtil.TAG.SET_VIDEO_CONFIG, "config", configImpl == null ? "" : configImpl.formatLogString());
        // Checked after logging, so an empty config record precedes the error record.
        if (builder == null) {
            ReportUtil.appError(ReportUtil.TAG.SET_VIDEO_CONFIG, "desc", "RCRTCVideoStreamConfig is empty");
            return;
        }
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.setVideoConfig(builder);
                    }
                });
    }

    /**
     * Mirrors setVideoConfig: build for the log string, reject null, then post the builder.
     */
    @Override
    public void setAudioConfig(final RCRTCAudioStreamConfig.Builder builder) {
        RCAudioStreamConfigImpl configImpl = builder == null ? null : (RCAudioStreamConfigImpl) builder.build();
        ReportUtil.appOperate(ReportUtil.TAG.SET_AUDIO_CONFIG, "config", configImpl == null ? "" : configImpl.formatLogString());
        // A null builder ends here with an error record and nothing posted.
        if (builder == null) {
            ReportUtil.appError(ReportUtil.TAG.SET_AUDIO_CONFIG, "desc", "RCRTCAudioStreamConfig is empty");
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                mCallClient.setAudioConfig(builder);
            }
        });
    }

    /**
     * Posted like the other setters, so it takes effect after commands already queued on the
     * handler.
     */
    @Override
    public void resetAVStatus() {
        ReportUtil.appOperate(ReportUtil.TAG.RESET_AV_STATUS, "");
        execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mCallClient.resetAVStatus();
                    }
                });
    }

    /**
     * Shared dispatch for all fire-and-forget commands: posts to the handler and returns before
     * the command runs, so posted commands run in the order they were submitted.
     */
    private void execute(Runnable command) {
        if (mHandler == null) {
            ReportUtil.appError(
                    ReportUtil.TAG.INTERNAL_ERROR,
                    "desc",
                    "execute().mHandler is empty");
        } else {
            // Exceptions thrown by the command surface on the handler thread, not in the caller.
            mHandler.post(command);
        }
    }
}
