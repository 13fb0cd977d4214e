/*
 * Adapts a call-level engine interface onto the RCRTCEngine singleton, turning its asynchronous
 * room, stream and camera callbacks into calls on an ICallEngineListener. The config builders,
 * frame listener and flags are set first, then create fills in missing builders, initializes the
 * engine and applies the audio and video configs to the default streams. Either joinChannel or
 * joinRoomAndPublishResource then enters a room, registers the event handlers and publishes the
 * default microphone and camera streams. Remote video views are cached by stream id in
 * videoViewCache until a matching input stream exists. Subtitle, translation and summarization
 * requests go through the room's local user and are logged through ReportUtil.
 */
package io.rong.calllib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rtc.api.RCRTCASRContent;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRealtimeTranslationContent;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCTextureView;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCLocalUserImpl;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends the status-report listener type so registerStatusReport can hand this instance to the
 * engine; leaveChannel unregisters it.
 */
public class RongCallEngine extends IRCRTCStatusReportListener implements ICallEngine {

  private static final String TAG = "RongCallEngine";

  /**
   * Set by create; publishCustomVideoStream refuses to run while it is still null.
   */
  Context context;
  /**
   * Set by create and null before it; most callbacks check it before use.
   */
  ICallEngineListener listener;
  /**
   * Makes leaveChannel request leaveRoom only once; it is set true when leaving starts and reset
   * to false by either startPreview and by both join methods.
   */
  boolean isLeaving = false;
  /**
   * Default stream tag. An empty tag or this tag selects the default camera stream in
   * innerSetLocalVideoView, setMultiPlatformRemoteVideoView puts it in place of an empty tag, and
   * onConnectionStats reports send loss only for keys containing it.
   */
  private static final String RONGCLOUDRTC = "RongCloudRTC";
  boolean enableBeauty = false;
  /**
   * Last view given to innerSetLocalVideoView; the join paths and publishMediaResource attach it
   * to local video output streams.
   */
  private View localVideoView = null;
  /**
   * Remote views keyed by the id from Utils.getStreamId(userId, tag), held until a matching remote
   * video stream is found; entries are removed once attached and all are cleared by leaveChannel.
   */
  private ConcurrentHashMap<String, View> videoViewCache = new ConcurrentHashMap<>();

  /**
   * Assigned in the join success callbacks and gates registerStatusReport and the unregister in
   * leaveChannel; the other methods query RCRTCEngine.getInstance().getRoom() directly.
   */
  private RCRTCRoom rtcRoom;

  /**
   * Defaults to 1 and is changed by setUserType; when it equals 2, both join paths skip camera
   * capture and stream publishing.
   */
  private int callUserType = 1;
  /**
   * Recomputed for each remote user in joinChannel: 1 if the user has streams, 2 otherwise, then
   * passed as both type arguments of onUserJoined.
   */
  private int remoteUserType = 1;
  /**
   * Created on the first captured frame and reused for every later one, so its fields are
   * overwritten on each frame.
   */
  private CallVideoFrame mVideoFrame;
  /**
   * Last frame returned by the frame listener; while non-null its fields are copied back onto the
   * engine's frame.
   */
  private CallVideoFrame tmpCallVideoFrame;

  /**
   * The three builders stay null until their setters run or setCallConfig creates defaults, so
   * create must run before publishCustomVideoStream or updateAVConfig build from them.
   */
  private RCRTCConfig.Builder mBuilder = null;
  private RCRTCVideoStreamConfig.Builder mVCBuilder = null;
  private RCRTCAudioStreamConfig.Builder mACBuilder = null;

  /**
   * Codes passed to listener.onError: ERROR_JOIN_ROOM when joinRoomAndPublishResource cannot join,
   * ERROR_ENGINE for engine and publish failures, ERROR_SERVICE_NOT_OPENED when joinChannel gets
   * code 40010.
   */
  public static final int ERROR_JOIN_ROOM = 100;
  public static final int ERROR_ENGINE = 0;
  public static final int ERROR_KICKED = 2;
  public static final int ERROR_SERVICE_NOT_OPENED = 3;
  public static final int ERROR_INIT_VIDEO = 16;


  /**
   * After create it holds the same listener as listener; it is passed to the engine and room event
   * handlers.
   */
  private ICallEngineListener mCallEngineListener;

  /**
   * Bound to the main looper; postMain uses it for the callback-based startPreview, and destroy
   * sets it to null.
   */
  private Handler mUIHandler = new Handler(Looper.getMainLooper());
  /**
   * When true, the join paths neither start the camera nor publish video, and onConnectionStats
   * reads the audio statistics instead of the video ones.
   */
  private boolean isAudioOnly = false;
  private static final String VD_480x640_15f = "VD_480x640_15f";
  private ICallEngineVideoFrameListener videoFrameListener;
  /**
   * Applied to the room config of both join methods, so setJoinType only affects joins made later.
   */
  private RCRTCJoinType joinType = RCRTCJoinType.KICK;
  /**
   * Once enableMultiPlatformMode sets it there is no path back to false; setupLocalVideo then
   * returns null and setupRemoteVideo only re-applies cached views.
   */
  private boolean isMultiPlatformMode = false;

  /**
   * Both encryption flags are read when a room config is built, so enableCustomEncryption must run
   * before joining.
   */
  private boolean encryptAudio = false;
  private boolean encryptVideo = false;

  /**
   * Remembered so joinChannel can enable subtitle reception again once the room exists.
   */
  private boolean receiveSubtitle = false;
  private IRongCallASRListener subtitleListener;
  /**
   * Chooses RCRTCTextureView over RCRTCVideoView in getVideoView; set through setVideoConfig.
   */
  private boolean isTextureViewMode;

  public RongCallEngine() {
    FinLog.d(TAG, "RongCallEngine int ");
  }

  /**
   * Order matters: setCallConfig ensures the builders exist before init consumes mBuilder, and
   * updateAVConfig needs the default streams that init creates. The small stream is turned off, a
   * frame listener set before create is installed now, and the engine event handler is registered.
   * Config setters called after this have no effect until create runs again.
   */
  @Override
  public void create(Context context, String appId, ICallEngineListener engineListener) {
    this.context = context;
    this.listener = engineListener;
    setCallConfig();
    //engine初始化
    RCRTCEngine.getInstance().init(context, mBuilder.build());
    updateAVConfig();
    RCRTCEngine.getInstance().getDefaultVideoStream().enableTinyStream(false);
    if (videoFrameListener != null) {
      onSetVideoFrameListener();
    }
    mCallEngineListener = engineListener;
    RCRTCEngine.getInstance().registerEventListener(new RongRTCEngineEventHandler(mCallEngineListener));
  }

  /**
   * Releases the engine and drops the handler and both optional listeners; a later create builds a
   * fresh engine state.
   */
  @Override
  public void destroy() {
    RCRTCEngine.getInstance().unInit();
    this.mUIHandler = null;
    videoFrameListener = null;
    subtitleListener = null;
  }

  /**
   * In multi-platform mode no view is made here and callers supply one through
   * setMultiPlatformLocalVideoView; otherwise a new view is bound to the default camera stream
   * through the empty tag.
   */
  @Override
  public View setupLocalVideo() {
    if (isMultiPlatformMode) {
      return null;
    }
    View localView = getVideoView();
    innerSetLocalVideoView("", localView);
    return localView;
  }

  /**
   * Each call builds a new view, texture-backed when isTextureViewMode is set, and returns its
   * underlying Android View.
   */
  private View getVideoView() {
    RCRTCBaseView baseView;
    if (isTextureViewMode) {
      baseView = new RCRTCTextureView(context);
    } else {
      baseView = new RCRTCVideoView(context);
    }
    return baseView.getView();
  }

  /**
   * The view is resolved in this order: the cached view for streamId, which is replaced by the
   * view of a matching remote video stream once one is found; for a matching stream without a
   * view, the participant profile's view from the current call session; and finally a newly
   * created view. The result is then cached and attached through innerSetRemoteVideoView. Utils
   * splits streamId into user id and tag.
   */
  @Override
  public View setupRemoteVideo(String streamId) {
    String realUserId = Utils.parseUserId(streamId);
    String streamTag = Utils.parseTag(streamId);
    ReportUtil.libTask(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "streamId|isMultiPlatformMode|realUserId|currentThread", streamId, isMultiPlatformMode, realUserId, Thread.currentThread().getName());
    View view = videoViewCache.get(streamId);
    // In multi-platform mode only a cached view is re-applied; a missing one is logged by
    // innerSetRemoteVideoView, and null is returned either way.
    if (isMultiPlatformMode) {
      innerSetRemoteVideoView(realUserId, streamTag, view);
      return null;
    } else {
      if (RCRTCEngine.getInstance().getRoom() != null) {
        RCRTCRemoteUser rcrtcRemoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(realUserId);
        // An unknown remote user ends the call here with null, before any view is created or
        // cached.
        if (rcrtcRemoteUser == null) {
          ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc|userId", "remoteUser is empty", realUserId);
          return null;
        }
        for (RCRTCInputStream inputStream : rcrtcRemoteUser.getStreams()) {
          if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
            // Tags must match exactly; only the first video stream with that tag is used, because
            // of the break below.
            if (inputStream.getTag().equals(streamTag)) {
              view = (View) ((RCRTCVideoInputStream) inputStream).getVideoView();
              // A matching stream with no view yet may still have one stored on the participant's
              // profile; a throw from getVideoView is printed and the view stays null.
              if (view == null && RongCallClient.getInstance().getCallSession() != null) {
                List<CallUserProfile> participantProfileList = RongCallClient.getInstance().getCallSession().getParticipantProfileList();
                for (CallUserProfile profile : participantProfileList) {
                  if (realUserId.equals(profile.getUserId())) {
                    try {
                      view = profile.getVideoView();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    break;
                  }
                }
              }
              if (view != null) {
                ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc|streamId|tag", "RCRTCVideoInputStream has VideoView", inputStream.getStreamId(), streamTag);
              }
              break;
            }
          }
        }
      } else {
        ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "setupRemoteVideo().failed : room is null");
      }
      // Reached when the room is null, the user has no matching stream, or none of the sources
      // supplied a view.
      if (view == null) {
        ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "create RCRTCVideoView");
        view = getVideoView();
      }
      innerSetRemoteVideoView(realUserId, streamTag, view);
    }
    return view;
  }

  @Override
  public int enableVideo() {
    muteLocalVideoStream(false);
    return 0;
  }

  @Override
  public int disableVideo() {
    muteLocalVideoStream(true);
    return 0;
  }

  private void postMain(Runnable run) {
    mUIHandler.post(run);
  }

  @Override
  public int startPreview(final StartCameraCallback startCameraCallback) {
    postMain(new Runnable() {
      @Override
      public void run() {
        isLeaving = false;
        RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
        if (videoStream != null) {
          videoStream.startCamera(new IRCRTCResultDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
              if (startCameraCallback != null) {
                startCameraCallback.onDone(aBoolean);
              }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
              if (startCameraCallback != null) {
                startCameraCallback.onError(rtcErrorCode.getValue());
              }
              RLog.e(TAG, "startPreview Failed: " + rtcErrorCode.getReason());
            }
          });
        } else {
          RLog.w(TAG, "startPreview. RCRTCCameraOutputStream is null .");
        }
      }
    });
    return 0;
  }

  @Override
  public int stopPreview() {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.stopCamera();
    }
    return 0;
  }

  /**
   * Returns 0 at once; every outcome arrives later through listener. On success it reports the
   * join, registers the room listener and status report, re-enables subtitles, sets the role,
   * publishes local media, and then walks the remote users already present.
   */
  @Override
  public int joinChannel(final String key, final String channelName, final String optionalInfo, final String mediaId, final Role role, final boolean cameraStatus, final boolean micStatus, final int roomType, String srcLanguage, String nickname) {

    // Only the MEETING value selects MEETING; any other roomType value joins as CROSS_MEETING.
    RCRTCRoomType type = roomType == RCRTCRoomType.MEETING.getRoomType() ? RCRTCRoomType.MEETING : RCRTCRoomType.CROSS_MEETING;
    RCRTCEngine.getInstance().joinRoom(channelName, RCRTCRoomConfig.Builder.create().setJoinType(joinType).setRoomType(type).enableAudioEncryption(encryptAudio).enableVideoEncryption(encryptVideo).setNickname(nickname).setSrcLanguageCode(srcLanguage).build(), new IRCRTCResultDataCallback<RCRTCRoom>() {
      @Override
      public void onSuccess(RCRTCRoom rongRTCRoom) {
        // Stored before the null checks, so a failed join can leave rtcRoom null here.
        rtcRoom = rongRTCRoom;
        if (rtcRoom == null || rtcRoom.getLocalUser() == null) {
          if (listener != null) {
            FinLog.e(TAG, "- joinRoom rtcRoom == null || rtcRoom.getLocalUser() == null");
            listener.onError(ERROR_ENGINE);
          }
          return;
        }
        if (listener != null) {
          listener.onJoinChannelSuccess(channelName, rtcRoom.getSessionId(), 0);
        }

        // Room events go to a handler that gets this engine and the listener passed to create.
        rtcRoom.registerRoomListener(new RongRTCEventHandler(RongCallEngine.this, mCallEngineListener));
        registerStatusReport();
        final RCRTCLocalUser localUser = rtcRoom.getLocalUser();
        if (localUser == null) {
          if (listener != null) {
            FinLog.e(TAG, "- joinRoom localUser = null");
            listener.onError(ERROR_ENGINE);
          }
          return;
        }
        // Subtitle reception needs a local user, so a request made before joining is applied here.
        if (receiveSubtitle) {
          onSubscribeSubtitle(true);
        }
        ((RCLocalUserImpl) localUser).setRole(role.getTag(), new IRCRTCResultCallback() {
          @Override
          public void onSuccess() {
            FinLog.d(TAG, "setRole Success ");
          }

          @Override
          public void onFailed(RTCErrorCode errorCode) {
            FinLog.e(TAG, "setRole Failed: " + errorCode.getValue());
          }
        });
        if (callUserType != 2) {
          ReportUtil.libStatus(ReportUtil.TAG.JOIN_CHANNEL, "cameraStatus|micStatus", cameraStatus, micStatus);
          if (!isAudioOnly) {
            // cameraStatus only controls whether capture starts; unless audio-only, the camera
            // stream is published either way.
            if (cameraStatus) {
              startCapture();
            }
            if (localVideoView != null) {
              List<? extends RCRTCOutputStream> streams = localUser.getStreams();
              for (RCRTCOutputStream outputStream : streams) {
                if (outputStream instanceof RCRTCVideoOutputStream) {
                  ((RCRTCVideoOutputStream) outputStream).setVideoView((RCRTCBaseView) localVideoView);
                }
              }
            }
          }
          // The audio stream is always published; a false micStatus only disables the microphone.
          // Video is added unless audio-only.
          List<RCRTCOutputStream> localAvStreams = new ArrayList<>();
          RCRTCMicOutputStream defaultAudioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
          if (defaultAudioStream != null) {
            defaultAudioStream.setMicrophoneDisable(!micStatus);
          }
          localAvStreams.add(defaultAudioStream);
          if (!isAudioOnly) {
            localAvStreams.add(RCRTCEngine.getInstance().getDefaultVideoStream());
          }
          localUser.publishStreams(localAvStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
              RLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
              RLog.d(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
            }
          });
        }

        // Users already in the room get no join event, so each is handled here: cached views are
        // attached and then removed, every video stream is set to NORMAL, and each publish is
        // reported.
        List<RCRTCRemoteUser> remoteUsers = rongRTCRoom.getRemoteUsers();
        for (RCRTCRemoteUser remoteUser : remoteUsers) {
          List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
          for (RCRTCInputStream inputStream : inputStreams) {
            if (inputStream instanceof RCRTCVideoInputStream) {
              View view = videoViewCache.get(inputStream.getStreamId());
              if (view != null) {
                ((RCRTCVideoInputStream) inputStream).setVideoView((RCRTCBaseView) view);
                videoViewCache.remove(inputStream.getStreamId());
              }
              ((RCRTCVideoInputStream) inputStream).setStreamType(RCRTCStreamType.NORMAL);
              if (listener != null) {
                listener.onRemoteUserPublishStream(remoteUser.getUserId(), inputStream.getStreamId(), inputStream.getTag());
              }
            }
          }

          // All of a user's streams are subscribed in one request; only after it succeeds does
          // modifyResource report tracks that are already disabled.
          if (inputStreams != null && inputStreams.size() > 0) {
            remoteUserType = 1;
            localUser.subscribeStreams(remoteUser.getStreams(), new IRCRTCResultCallback() {
              @Override
              public void onSuccess() {
                RLog.d(TAG, "joinRoom Subscribe onUiSuccess!");
                modifyResource(remoteUser, remoteUser.getStreams());
              }

              @Override
              public void onFailed(RTCErrorCode errorCode) {
                RLog.d(TAG, "joinRoom Subscribe onUiFailed errorCode ：" + errorCode);
              }
            });
          } else {
            remoteUserType = 2;
          }
          // onUserJoined fires for every remote user, without waiting for the subscription to
          // finish.
          if (listener != null) {
            listener.onUserJoined(remoteUser.getUserId(), remoteUserType, remoteUserType);
          }
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        if (listener != null) {
          // Code 40010 becomes ERROR_SERVICE_NOT_OPENED and every other code becomes ERROR_ENGINE.
          if (errorCode.getValue() == 40010) {
            listener.onError(ERROR_SERVICE_NOT_OPENED);
          } else {
            listener.onError(ERROR_ENGINE);
          }
        }
      }
    });
    // Runs right after the join request, before its callback, so a leave issued next is not
    // skipped.
    isLeaving = false;
    return 0;
  }

  /**
   * Does nothing until a join has stored a room in rtcRoom.
   */
  private void registerStatusReport() {
    if (rtcRoom != null) {
      RCRTCEngine.getInstance().registerStatusReportListener(this);
    }
  }

  @Override
  public int leaveChannel(final int reason) {
    if (videoViewCache != null) {
      videoViewCache.clear();
    }

    if (rtcRoom != null) {
      RCRTCEngine.getInstance().unregisterStatusReportListener();
    }

    if (!isLeaving) {
      RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
        @Override
        public void onSuccess() {
          FinLog.i("RongCallManager", "quitRoom onUiSuccess.");
          if (listener != null) {
            listener.onLeaveChannel(reason);
          }
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
          FinLog.e("RongCallManager", "quitRoom onUiFailed : " + errorCode.getValue());
          if (listener != null) {
            listener.onLeaveChannel(reason);
          }
        }
      });
      // Set as soon as the request is made, not in the callback, so calls made before the engine
      // answers are also skipped.
      isLeaving = true;
    }
    return 0;
  }

  @Override
  public int setChannelProfile(int profile) {
    return 0;
  }

  @Override
  public int startEchoTest() {
    return 0;
  }

  @Override
  public int stopEchoTest() {
    return 0;
  }

  @Override
  public int muteLocalAudioStream(boolean status) {
    int ret = -1;
    if (RCRTCEngine.getInstance().getDefaultAudioStream() != null) {
      RCRTCEngine.getInstance().getDefaultAudioStream().setMicrophoneDisable(status);
      ret = 0;
    } else {
      ReportUtil.libError(ReportUtil.TAG.ENABLE_LOCAL_AUDIO, "desc", "getInstance().getDefaultAudioStream() = null !");
    }
    return ret;
  }

  @Override
  public int muteAllRemoteAudioStreams(boolean status) {
    return 0;
  }

  @Override
  public int muteRemoteAudioStream(String remoteId, boolean muted) {
    return 0;
  }

  @Override
  public int setEnableSpeakerphone(boolean status) {
    RCRTCEngine.getInstance().enableSpeaker(status);
    return 0;
  }

  @Override
  public int startAudioRecording(String path) {
    return 0;
  }

  @Override
  public String getCallId() {
    return null;
  }

  @Override
  public int rate(String callID, int rating, String description) {
    return 0;
  }

  @Override
  public int complain(String callID, String description) {
    return 0;
  }

  @Override
  public void monitorHeadsetEvent(boolean isAdd) {
  }

  @Override
  public void monitorBluetoothHeadsetEvent(boolean isAdd) {
  }

  @Override
  public void monitorConnectionEvent(boolean isAdd) {
  }

  @Override
  public boolean isSpeakerphoneEnabled() {
    return false;
  }

  @Override
  public int setSpeakerphoneVolume(int volume) {
    return 0;
  }

  @Override
  public int enableAudioVolumeIndication(int interval, int smooth) {
    return 0;
  }

  private void setBeautyEnable(boolean enable) {
  }

  @Override
  public int setLocalRenderMode(int status) {
    return 0;
  }

  @Override
  public int setRemoteRenderMode(String uid, int status) {
    return 0;
  }

  @Override
  public void switchView(String localUid, String remoteUid) {
  }

  @Override
  public int switchCamera() {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
        }

        @Override
        public void onCameraSwitchError(String errorString) {
          RLog.e(TAG, "switchCamera Failed: " + errorString);
        }
      });
    } else {
      FinLog.w(TAG, "switchCamera RCRTCCameraOutputStream is null");
    }
    return 0;
  }

  @Override
  public int requestNormalUser() {
    return 0;
  }

  @Override
  public int requestWhiteBoard() {
    return 0;
  }

  @Override
  public int muteLocalVideoStream(boolean status) {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      if (status) {
        videoStream.stopCamera();
      } else {
        videoStream.startCamera(null);
      }
    } else {
      FinLog.w(TAG, "muteLocalVideoStream RCRTCCameraOutputStream is null");
    }
    return 0;
  }

  @Override
  public int muteAllRemoteVideoStreams(boolean status) {
    return 0;
  }

  @Override
  public int muteRemoteVideoStream(String remoteId, boolean muted) {
    return 0;
  }

  @Override
  public int setLogFile(String filePath) {
    return 0;
  }

  @Override
  public int setEnableBeauty(Boolean enable) {
    this.enableBeauty = enable;
    return 0;
  }

  @Override
  public int setLogFilter(int filter) {
    return 0;
  }

  @Override
  public int startServerRecording(String channelName) {
    return 0;
  }

  @Override
  public int stopServerRecording(String channelName) {
    return 0;
  }

  @Override
  public int getServerRecordingStatus() {
    return 0;
  }

  @Override
  public void setUserType(int callUserType) {
    this.callUserType = callUserType;
  }

  @Override
  public void answerDegradeNormalUserToObserver(String userID) {
  }

  @Override
  public int answerUpgradeObserverToNormalUser(String userID, boolean isAccess) {
    return 0;
  }

  @Override
  public int answerHostControlUserDevice(String userID, int type, boolean isOperation, boolean isOpen) {
    return 0;
  }

  @Override
  public void setVideoFrameListener(final ICallEngineVideoFrameListener iVideoFrameListener) {
    this.videoFrameListener = iVideoFrameListener;
    onSetVideoFrameListener();
  }

  /**
   * Wraps videoFrameListener in an engine frame listener; each wrapper method reads the field at
   * call time, so replacing the listener later needs no reinstall.
   */
  private void onSetVideoFrameListener() {
    RCRTCCameraOutputStream outputStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (outputStream == null) {
      FinLog.w(TAG, "onSetVideoFrameListener RCRTCCameraOutputStream is null");
      return;
    }
    if (videoFrameListener == null) {
      outputStream.setVideoFrameListener(null);
      return;
    }
    FinLog.d(TAG, "setVideoFrameListener");
    outputStream.setVideoFrameListener(new IRCRTCVideoOutputFrameListener() {
      @Override
      public RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame rtcVideoFrame) {
        if (mVideoFrame == null) {
          mVideoFrame = new CallVideoFrame();
        }
        if (rtcVideoFrame.getCaptureType() == RCRTCVideoFrame.CaptureType.TEXTURE) {
          mVideoFrame.setOesTextureId(rtcVideoFrame.getTextureId());
        } else {
          mVideoFrame.setData(rtcVideoFrame.getData());
        }
        mVideoFrame.setTimestamp(rtcVideoFrame.getTimestamp());
        mVideoFrame.setRotation(rtcVideoFrame.getRotation());
        mVideoFrame.setHeight(rtcVideoFrame.getHeight());
        mVideoFrame.setWidth(rtcVideoFrame.getWidth());
        mVideoFrame.setTransformMatrix(rtcVideoFrame.getTransformMatrix());
        // The field is read once into a local so a concurrent change to null cannot occur between
        // the check and the call.
        ICallEngineVideoFrameListener listener = videoFrameListener;
        if (listener != null) {
          tmpCallVideoFrame = listener.processVideoFrame(mVideoFrame);
        }
        if (tmpCallVideoFrame != null) {
          // The returned frame's own flag chooses whether a texture id or pixel data is written
          // back; the transform matrix is not copied back.
          if (tmpCallVideoFrame.getCurrentCaptureDataType()) {
            rtcVideoFrame.setTextureId(tmpCallVideoFrame.getOesTextureId());
          } else {
            rtcVideoFrame.setData(tmpCallVideoFrame.getData());
          }
          rtcVideoFrame.setTimestamp(tmpCallVideoFrame.getTimestamp());
          rtcVideoFrame.setRotation(tmpCallVideoFrame.getRotation());
          rtcVideoFrame.setHeight(tmpCallVideoFrame.getHeight());
          rtcVideoFrame.setWidth(tmpCallVideoFrame.getWidth());
        }
        return rtcVideoFrame;
      }

      @Override
      public void onStart() {
        ICallEngineVideoFrameListener listener = videoFrameListener;
        if (listener != null) {
          listener.onStart();
        }
      }

      @Override
      public void onStop() {
        ICallEngineVideoFrameListener listener = videoFrameListener;
        if (listener != null) {
          listener.onStop();
        }
      }
    });
  }

  @Override
  public void setAudioOnly(boolean audioOnly) {
    isAudioOnly = audioOnly;
  }

  /**
   * Forwards received audio levels to listener unchanged.
   */
  public void onAudioReceivedLevel(HashMap<String, String> mapResult) {
    listener.onAudioLevelReceive(mapResult);
  }

  /**
   * Forwards the local audio input level to listener unchanged.
   */
  public void onAudioInputLevel(String audioLevel) {
    listener.onAudioLevelSend(audioLevel);
  }

  /**
   * Send loss is reported once, from the first entry whose key contains the default tag, together
   * with the report's rtt. Receive loss is reported for every entry with its uid. Loss rates are
   * cast to int, so 2.9 becomes 2. Any exception is printed and swallowed.
   */
  public void onConnectionStats(StatusReport mapStats) {
    // 网络质量监听回调
    try {
      if (mapStats == null || listener == null) {
        return;
      }
      HashMap<String, StatusBean> sends = isAudioOnly ? mapStats.statusAudioSends : mapStats.statusVideoSends;
      for (Map.Entry<String, StatusBean> entry : sends.entrySet()) {
        if (TextUtils.isEmpty(entry.getKey())|| !entry.getKey().contains(RONGCLOUDRTC)) {
          continue;
        }
        listener.onNetworkSendLost((int) entry.getValue().packetLostRate, mapStats.rtt);
        break;
      }

      HashMap<String, StatusBean> receives = isAudioOnly ? mapStats.statusAudioRcvs : mapStats.statusVideoRcvs;
      for (Map.Entry<String, StatusBean> entry : receives.entrySet()) {
        listener.onNetworkReceiveLost(entry.getValue().uid, (int) entry.getValue().packetLostRate);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void publishMediaResource(int mediaType, final IMediaResourceListener listener) {
    RLog.i(TAG, "publishMediaResource mediaType :" + mediaType);
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    if (room == null || room.getLocalUser() == null) {
      return;
    }
    RCRTCLocalUser localUser = room.getLocalUser();

    List<RCRTCOutputStream> streams = new ArrayList<>();
    // mediaType 2 publishes audio and camera and first binds localVideoView to the camera stream;
    // 1 publishes audio only; any other value publishes an empty list.
    if (mediaType == 2) {
      RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
      if (localVideoView != null && videoStream != null) {
        videoStream.setVideoView((RCRTCBaseView) localVideoView);
      } else {
        FinLog.w(TAG, "publishMediaResource RCRTCCameraOutputStream or surfaceView is Null");
      }
      streams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
      streams.add(videoStream);

    } else if (mediaType == 1) {
      streams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
    }
    localUser.publishStreams(streams, new IRCRTCResultCallback() {
      @Override
      public void onSuccess() {
        RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiSuccess");
        if (listener != null) {
          listener.onUiSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
        if (listener != null) {
          listener.onUiFailed(errorCode.getReason());
        }
      }
    });
  }

  @Override
  public void unPublishMediaResource(final IMediaResourceListener listener) {
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    if (room == null || room.getLocalUser() == null) {
      return;
    }
    RCRTCLocalUser localUser = room.getLocalUser();
    localUser.unpublishDefaultStreams(new IRCRTCResultCallback() {
      @Override
      public void onSuccess() {
        if (listener != null) {
          listener.onUiSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        if (listener != null) {
          listener.onUiFailed(errorCode.getReason());
        }
      }
    });
  }

  @Override
  public void startCapture() {
    ReportUtil.libStatus(ReportUtil.TAG.STARTCAPTURE, "", "");
    RCRTCCameraOutputStream stream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (stream != null) {
      stream.startCamera(new IRCRTCResultDataCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
          RLog.e(TAG, "startCapture Failed: " + errorCode.getReason());
        }
      });
    } else {
      RLog.w(TAG, "startCapture. getDefaultVideoStream = null .");
    }
  }

  /**
   * Reports each DISABLED video or audio stream of the user as muted; enabled streams produce no
   * event. Null entries are skipped, and when listener is null every entry is skipped.
   */
  private void modifyResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> resources) {
    if (remoteUser == null || TextUtils.isEmpty(remoteUser.getUserId())) {
      RLog.e(TAG, "joinRoom. Replacement message. error .");
      return;
    }
    for (RCRTCInputStream resource : resources) {
      if (resource == null || resource.getResourceState() == null || resource.getMediaType() == null || listener == null) {
        continue;
      }

      if (resource.getMediaType() == RCRTCMediaType.VIDEO && resource.getResourceState() == RCRTCResourceState.DISABLED) {
        RLog.i(TAG, "joinRoom Replacement message.onUserMuteVideo .. userid :" + remoteUser.getUserId());
        listener.onUserMuteVideo(remoteUser.getUserId(), true);
        continue;
      }

      if (resource.getMediaType() == RCRTCMediaType.AUDIO && resource.getResourceState() == RCRTCResourceState.DISABLED) {
        RLog.i(TAG, "joinRoom Replacement message.onUserMuteAudio .. userid :" + remoteUser.getUserId());
        listener.onUserMuteAudio(remoteUser.getUserId(), true);
      }
    }
  }

  @Override
  public void switchCamera(int frontCameraId, boolean isMirror, final CameraSwitchCallBack callBack) {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.switchCamera(frontCameraId, isMirror, new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
          if (callBack != null) {
            callBack.onCameraSwitchDone(isFrontCamera);
          }
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
          if (callBack != null) {
            callBack.onCameraSwitchError(errorDescription);
          }
        }
      });
    } else {
      FinLog.w(TAG, "switchCamera RCRTCCameraOutputStream is nll");
    }
  }

  @Override
  public void startPreview(int frontCameraId, boolean isMirror, final StartCameraCallback callback) {
    isLeaving = false;
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.startCamera(frontCameraId, isMirror, new IRCRTCResultDataCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
          if (callback != null) {
            callback.onDone(aBoolean);
          }
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
          if (callback != null) {
            callback.onError(errorCode.getValue());
          }
        }
      });
    } else {
      FinLog.w(TAG, "startPreview defaultVideoStream is null");
    }
  }

  @Override
  public void setLocalAudioPCMBufferListener(final IRCRTCAudioDataListener listener) {
    RCRTCMicOutputStream defaultAudioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
    if(defaultAudioStream!=null){
      defaultAudioStream.setAudioDataListener(listener);
    }

  }

  @Override
  public void publishCustomVideoStream(String tag, final PublishCallBack callBack) {
    ReportUtil.libStatus(ReportUtil.TAG.PUBLISH_CUSTOM_STREAM, "tag", tag);
    if (context == null) {
      FinLog.e(TAG, "publishCustomVideoStream error.Context=null.");
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    if (room == null) {
      FinLog.e(TAG, "init publishCustomVideoStream. RCRTCRoom is null.");
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }

    RCRTCLocalUser localUser = room.getLocalUser();
    if (localUser == null) {
      FinLog.e(TAG, "init publishCustomVideoStream. localUser =null.");
      if (callBack != null) {
        callBack.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }

    final RCRTCVideoOutputStream outputStream = RCRTCEngine.getInstance().createVideoStream(tag, mVCBuilder.build());

    localUser.publishStream(outputStream, new IRCRTCResultCallback() {
      @Override
      public void onSuccess() {
        if (callBack != null) {
          View view = getVideoView();
          outputStream.setVideoView((RCRTCBaseView) view);
          FinLog.i(TAG, "PublishCustomVideoStream onUiSuccess.  outputStream : " + outputStream + " , videoView : " + view);
          callBack.onSuccess(outputStream, view);
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        FinLog.i(TAG, "PublishCustomVideoStream RTCErrorCode :" + errorCode.getReason());
        if (callBack != null) {
          callBack.onFailed(errorCode);
        }
      }
    });
  }

  /**
   * If the stream is null or there is no room or local user, resultCallback fails with UnknownError.
   */
  @Override
  public void unpublishCustomVideoStream(RCRTCOutputStream rcrtcOutputStream, IRCRTCResultCallback resultCallback) {
    ReportUtil.libStatus(ReportUtil.TAG.UNPUBLISH_CUSTOM_STREAM, "streamId", rcrtcOutputStream == null ? "" : rcrtcOutputStream.getStreamId());
    if (rcrtcOutputStream == null) {
      FinLog.e(TAG, "unpublishCustomVideoStream outputStream =null;");
      if (resultCallback != null) {
        resultCallback.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    if (room == null) {
      FinLog.e(TAG, "unpublishCustomVideoStream RCRTCRoom =null;");
      if (resultCallback != null) {
        resultCallback.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }
    RCRTCLocalUser localUser = room.getLocalUser();
    if (localUser == null) {
      if (resultCallback != null) {
        resultCallback.onFailed(RTCErrorCode.UnknownError);
      }
      return;
    }
    // The engine's own result goes straight to resultCallback.
    localUser.unpublishStream(rcrtcOutputStream, resultCallback);
  }

  @Override
  public void setCameraOrientation(int cameraDisplayOrientation, int frameOrientation) {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.setFrameOrientation(frameOrientation);
      videoStream.setCameraDisplayOrientation(cameraDisplayOrientation);
    } else {
      FinLog.w(TAG, "setCameraOrientation RCRTCCameraOutputStream is null");
    }
  }

  @Override
  public void setRTCConfig(RCRTCConfig.Builder builder) {
    this.mBuilder = builder;
  }

  @Override
  public void setVideoConfig(RCRTCVideoStreamConfig.Builder videoConfig, boolean isTextureRender) {
    mVCBuilder = videoConfig;
    isTextureViewMode = isTextureRender;
  }

  @Override
  public void setAudioConfig(RCRTCAudioStreamConfig.Builder audioConfig) {
    mACBuilder = audioConfig;
  }

  /**
   * Creates any builder still null, then always sets CBR hardware encoding and turns off
   * auto-reconnect, even on a builder the caller supplied.
   */
  private void setCallConfig() {
    /**
     * 构造 RCRTCConfig.Builder 实例。
     */
    if (mBuilder == null) {
      mBuilder = RCRTCConfig.Builder.create();
    }
    /**
     * 设置硬件编码码率模式
     */
    mBuilder.setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode.CBR);

    /**
     * 关闭自动重连功能
     */
    mBuilder.enableAutoReconnect(false);

    /**
     * 配置视频通用属性
     */
    if (mVCBuilder == null) {
      mVCBuilder = RCRTCVideoStreamConfig.Builder.create();
    }
    /**
     * 配置音频通用属性，音频通用属性采用默认值
     */
    if (mACBuilder == null) {
      mACBuilder = RCRTCAudioStreamConfig.Builder.create();
    }
  }

  @Override
  public void joinRoomAndPublishResource(String channelName) {
    RCRTCEngine.getInstance().joinRoom(channelName, RCRTCRoomConfig.Builder.create().setJoinType(joinType).enableAudioEncryption(encryptAudio).enableVideoEncryption(encryptVideo).build(), new IRCRTCResultDataCallback<RCRTCRoom>() {
      @Override
      public void onSuccess(RCRTCRoom rongRTCRoom) {
        rtcRoom = rongRTCRoom;
        if (rtcRoom == null || rtcRoom.getLocalUser() == null) {
          return;
        }

        rtcRoom.registerRoomListener(new RongRTCEventHandler(RongCallEngine.this, mCallEngineListener));
        registerStatusReport();
        FinLog.d(TAG, "joinRoomAndPublishResource-onUiSuccess(). callUserType : " + callUserType);
        if (callUserType != 2) {
          if (!isAudioOnly) {
            startCapture();
          }
          final RCRTCLocalUser localUser = rtcRoom.getLocalUser();
          // Here localVideoView is attached even in audio-only mode, unlike in joinChannel.
          if (localVideoView != null) {
            List<? extends RCRTCOutputStream> streams = localUser.getStreams();
            for (RCRTCOutputStream outputStream : streams) {
              if (outputStream instanceof RCRTCVideoOutputStream) {
                ((RCRTCVideoOutputStream) outputStream).setVideoView((RCRTCBaseView) localVideoView);
              }
            }
          }

          List<RCRTCOutputStream> localAvStreams = new ArrayList<>();
          localAvStreams.add(RCRTCEngine.getInstance().getDefaultAudioStream());
          if (!isAudioOnly) {
            localAvStreams.add(RCRTCEngine.getInstance().getDefaultVideoStream());
          }
          localUser.publishStreams(localAvStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
              FinLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
              if (listener != null) {
                listener.sendinInvite();
              }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
              FinLog.e(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
              if (listener != null) {
                listener.onError(ERROR_ENGINE);
              }
            }
          });
        } else if (listener != null) {
          listener.sendinInvite();
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        FinLog.e(TAG, "joinRoom  onUiFailed errorCode ：" + errorCode);
        if (listener != null) {
          listener.onError(ERROR_JOIN_ROOM);
        }
      }
    });
    isLeaving = false;
  }

  /**
   * Needs the builders from setCallConfig and the default streams from engine init, so create
   * calls it only after both.
   */
  private void updateAVConfig() {
    RCRTCCameraOutputStream videoStream = RCRTCEngine.getInstance().getDefaultVideoStream();
    if (videoStream != null) {
      videoStream.setVideoConfig(mVCBuilder.build());
    }
    RCRTCMicOutputStream audioStream = RCRTCEngine.getInstance().getDefaultAudioStream();
    if (audioStream != null) {
      audioStream.setAudioConfig(mACBuilder.build());
    }
  }

  @Override
  public void setJoinType(RCRTCJoinType joinType) {
    this.joinType = joinType;
    FinLog.d(TAG, "joinType : " + this.joinType);
  }

  @Override
  public void setMultiPlatformRemoteVideoView(String userId, String tag, View videoView) {
    if (TextUtils.isEmpty(tag)) {
      tag = RONGCLOUDRTC;
    }
    innerSetRemoteVideoView(userId, tag, videoView);
  }

  @Override
  public void setMultiPlatformLocalVideoView(String tag, View localView) {
    innerSetLocalVideoView(tag, localView);
  }

  /**
   * The view is stored first, so the join paths can attach it later even when binding fails now.
   * For a custom tag it binds to the first local video stream with exactly that tag and needs a
   * room; with no match nothing happens.
   */
  private void innerSetLocalVideoView(String tag, View localView) {
    localVideoView = localView;
    if (RCRTCEngine.getInstance().getDefaultVideoStream() == null) {
      FinLog.e(TAG, "setLocalVideoView failed : DefaultVideoStream is null");
      return;
    }
    if (TextUtils.isEmpty(tag) || RONGCLOUDRTC.equals(tag)) {
      RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView((RCRTCBaseView) localView);
    } else {
      if (RCRTCEngine.getInstance().getRoom() == null || RCRTCEngine.getInstance().getRoom().getLocalUser() == null) {
        FinLog.e(TAG, "setLocalVideoView failed : room or local user is null");
        return;
      }
      RCRTCLocalUser localUser = RCRTCEngine.getInstance().getRoom().getLocalUser();
      for (RCRTCOutputStream outputStream : localUser.getStreams()) {
        if (outputStream.getMediaType() == RCRTCMediaType.VIDEO) {
          if (outputStream.getTag().equals(tag)) {
            ((RCRTCVideoOutputStream) outputStream).setVideoView((RCRTCBaseView) localView);
            break;
          }
        }
      }
    }
  }

  /**
   * A null view is only logged and never cached. Otherwise the view is cached before any lookup,
   * and it stays cached when there is no room, user or matching stream, so joinChannel can attach
   * it later; on a match it is attached and removed from the cache.
   */
  private void innerSetRemoteVideoView(String userId, String tag, View view) {
    if (view == null) {
      ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().videoView is empty");
      return;
    }
    String streamId = Utils.getStreamId(userId, tag);
    videoViewCache.put(streamId, view);
    if (RCRTCEngine.getInstance().getRoom() == null) {
      ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().failed : room is null");
      return;
    }
    RCRTCRemoteUser remoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(userId);
    if (remoteUser == null) {
      ReportUtil.libError(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "innerSetRemoteVideoView().remote user is null");
      return;
    }
    for (RCRTCInputStream inputStream : remoteUser.getStreams()) {
      if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && inputStream.getTag().equals(tag)) {
        ((RCRTCVideoInputStream) inputStream).setVideoView((RCRTCBaseView) view);
        ReportUtil.libStatus(ReportUtil.TAG.SETUP_REMOTE_VIDEO, "desc", "videoViewCache->remove-streamId：" + streamId);
        videoViewCache.remove(streamId);
        break;
      }
    }
  }

  @Override
  public void enableMultiPlatformMode() {
    ReportUtil.libStatus(ReportUtil.TAG.ENABLE_MULTI_PLATFORM_MODE, "", "");
    isMultiPlatformMode = true;
  }

  @Override
  public List<RCRTCRemoteUser> getRemoteUsers() {
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    if (room == null) {
      return null;
    }
    return room.getRemoteUsers();
  }

  @Override
  public void enableCustomEncryption(boolean encryptAudio, boolean encryptVideo) {
    this.encryptAudio = encryptAudio;
    this.encryptVideo = encryptVideo;
  }

  @Override
  public void startSubtitle(final Boolean start, final IRCRTCResultCallback callback) {
    final RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    ReportUtil.libTask(ReportUtil.TAG.START_ASR, "start|roomId", start, room != null ? room.getRoomId() : "");
    RCRTCLocalUser localUser;
    if (room == null || (localUser = room.getLocalUser()) == null) {
      ReportUtil.libError(ReportUtil.TAG.START_ASR, "code", RTCErrorCode.RongRTCCodeNotInRoom.getValue());
      if (callback != null) {
        callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
      }
      return;
    }
    IRCRTCResultCallback cb = new IRCRTCResultCallback() {
      @Override
      public void onSuccess() {
        ReportUtil.libRes(ReportUtil.TAG.START_ASR, "start|roomId", start, room.getRoomId());
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        ReportUtil.libError(ReportUtil.TAG.START_ASR, "start|roomId|code", start, room.getRoomId(), errorCode.getValue());
        if (callback != null) {
          callback.onFailed(errorCode);
        }
      }
    };
    if (start) {
      localUser.startASR(cb);
    } else {
      localUser.stopASR(cb);
    }
  }

  @Override
  public void receiveSubtitle(boolean receive) {
    this.receiveSubtitle = receive;
    this.onSubscribeSubtitle(receive);
  }

  /**
   * setEnableASR returns its code synchronously; any code other than OK goes to the subtitle
   * listener. Outside a room the request is only logged and no listener is told.
   */
  private void onSubscribeSubtitle(boolean enable) {
    RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    ReportUtil.libTask(ReportUtil.TAG.SUBSCRIBE_ASR, "enable|roomId", enable, room != null ? room.getRoomId() : "");

    RCRTCLocalUser localUser;

    if (room == null || (localUser = room.getLocalUser()) == null) {
      ReportUtil.libError(ReportUtil.TAG.SUBSCRIBE_ASR, "code", RTCErrorCode.RongRTCCodeNotInRoom.getValue());
      return;
    }

    RTCErrorCode errorCode = localUser.setEnableASR(enable);
    ReportUtil.libRes(ReportUtil.TAG.SUBSCRIBE_ASR, "enable|roomId|code", enable, room.getRoomId(), errorCode.getValue());
    IRongCallASRListener listener = subtitleListener;
    if (errorCode != RTCErrorCode.OK && listener != null) {
      listener.onASRError(errorCode.getValue());
    }
  }

  @Override
  public void setSubtitleListener(IRongCallASRListener listener) {

    subtitleListener = listener;
  }

  @Override
  public void startTranslation(String destLang, IRCRTCResultCallback callback) {
    this.onSwitchTranslation(true, destLang, callback);
  }

  @Override
  public void stopTranslation(IRCRTCResultCallback callback) {
    this.onSwitchTranslation(false, null, callback);
  }

  /**
   * Outside a room the failure goes through the same wrapper, so it is both logged and passed on
   * to callback.
   */
  private void onSwitchTranslation(final boolean isStart, final String destLang, final IRCRTCResultCallback callback) {
    final RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    ReportUtil.libTask(ReportUtil.TAG.SWITCH_TRANSLATION, "isStart|destLang|roomId", isStart, destLang, room != null ? room.getRoomId() : "");
    final IRCRTCResultCallback finalCallback = new IRCRTCResultCallback() {
      @Override
      public void onFailed(RTCErrorCode errorCode) {
        ReportUtil.libError(ReportUtil.TAG.SWITCH_TRANSLATION, "isStart|destLang|code", isStart, destLang, errorCode.getValue());
        if (callback != null) {
          callback.onFailed(errorCode);
        }
      }

      @Override
      public void onSuccess() {
        ReportUtil.libRes(ReportUtil.TAG.SWITCH_TRANSLATION, "isStart|destLang|code", isStart, destLang, RTCErrorCode.OK.getValue());
        if (callback != null) {
          callback.onSuccess();
        }
      }
    };

    RCRTCLocalUser localUser;
    if (room == null || (localUser = room.getLocalUser()) == null) {
      finalCallback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
      return;
    }

    if (isStart) {
      localUser.startRealtimeTranslation(destLang, finalCallback);
    } else {
      localUser.stopRealtimeTranslation(finalCallback);
    }
  }

  @Override
  public void startSummarization(final IRCRTCResultDataCallback<String> callback) {
    this.onSummarization(true, callback);

  }

  @Override
  public void stopSummarization(final IRCRTCResultCallback callback) {
    this.onSummarization(false, new IRCRTCResultDataCallback<String>() {
      @Override
      public void onSuccess(String data) {
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        if (callback != null) {
          callback.onFailed(errorCode);
        }
      }
    });

  }

  /**
   * roomId is taken once and is empty when there is no room. The engine's stop call returns no
   * task id, so success is passed on with an empty string.
   */
  private void onSummarization(final boolean isStart, final IRCRTCResultDataCallback<String> callback) {
    final RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
    final String roomId = room != null ? room.getRoomId() : "";
    ReportUtil.libTask(ReportUtil.TAG.SWITCH_SUMMARIZATION, "isStart|roomId", isStart, roomId);
    final IRCRTCResultDataCallback<String> finalCallback = new IRCRTCResultDataCallback<String>() {
      @Override
      public void onSuccess(String taskId) {
        ReportUtil.libRes(ReportUtil.TAG.SWITCH_SUMMARIZATION, "isStart|roomId|taskId|code", isStart, roomId, taskId, RTCErrorCode.OK.getValue());
        if (callback != null) {
          callback.onSuccess(taskId);
        }
      }

      @Override
      public void onFailed(RTCErrorCode errorCode) {
        ReportUtil.libError(ReportUtil.TAG.SWITCH_SUMMARIZATION, "isStart|roomId|code", isStart, roomId, errorCode.getValue());
        if (callback != null) {
          callback.onFailed(errorCode);
        }
      }
    };
    RCRTCLocalUser localUser;
    if (room == null || (localUser = room.getLocalUser()) == null) {
      finalCallback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
      return;
    }
    if (isStart) {
      localUser.startSummarization(finalCallback);
    } else {
      localUser.stopSummarization(new IRCRTCResultCallback() {
        @Override
        public void onSuccess() {
          finalCallback.onSuccess("");
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
          finalCallback.onFailed(errorCode);
        }
      });
    }
  }

  /**
   * Forwards to the subtitle listener read once into a local; events are dropped when none is set,
   * including after destroy.
   */
  public void onReceiveASRContent(RCRTCASRContent content) {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveASRContent(content);
    }
  }

  /**
   * Forwards a speech recognition start event; it is dropped when no subtitle listener is set.
   */
  public void onReceiveStartASR() {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveStartASR();
    }
  }

  /**
   * Forwards a speech recognition stop event; it is dropped when no subtitle listener is set.
   */
  public void onReceiveStopASR() {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveStopASR();
    }
  }

  /**
   * Forwards translated content; it is dropped when no subtitle listener is set.
   */
  public void onReceiveRealtimeTranslationContent(RCRTCRealtimeTranslationContent content) {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveRealtimeTranslationContent(content);
    }
  }

  /**
   * Forwards the task id of a started summarization; it is dropped when no subtitle listener is
   * set.
   */
  public void onReceiveStartSummarization(String taskId) {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveStartSummarization(taskId);
    }
  }

  /**
   * Forwards the task id of a stopped summarization; it is dropped when no subtitle listener is
   * set.
   */
  public void onReceiveStopSummarization(String taskId) {
    IRongCallASRListener listener = subtitleListener;
    if (listener != null) {
      listener.onReceiveStopSummarization(taskId);
    }
  }
}
