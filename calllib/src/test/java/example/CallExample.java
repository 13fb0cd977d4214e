/*
 * Signs the IM client in as "alice", loads the call module, grants camera and microphone, and
 * registers listeners that print each callback. It then places a private video call to "bob", has
 * OutsideSide report bob ringing and then answering, and hangs up. After each step, settle()
 * drains the call client's handler thread and then the main looper. That way each step's callbacks
 * are printed before the next step starts. The only state the steps share is the library's
 * singletons: RongCoreClient, RongCallClient and RCCallPlusClient.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.wrapper.im.CallAdapterExtensionModule;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outside.OutsideSide;

/**
 * Uses the library as an app would, on Robolectric as the Android host: places a video call to
 * "bob", lets bob ring and answer (through the outside side), hangs up, and prints every event.
 */
@RunWith(RobolectricTestRunner.class)
public class CallExample {

    @Test
    public void run() throws Exception {
        // The hosts' part: the IM client has a Context and a signed-in user, and loads the module.
        Application app = RuntimeEnvironment.getApplication();
        // The IM client is initialised and connected as "alice" before the module's onCreate, in
        // the order a host app would do it.
        RongCoreClient.getInstance().init(app, "exampleAppKey");
        RongCoreClient.getInstance().connect("alice");
        new CallAdapterExtensionModule().onCreate(app, "exampleAppKey");
        // Robolectric reports runtime permissions as denied unless they are granted on the shadow
        // application, so both are granted before the VIDEO call is placed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // The app's part: its listeners, then a call.
        RongCallClient.getInstance().setVoIPCallListener(new PrintingListener());
        // The received-call listener is set through a static method, while the VoIP call listener
        // goes through the singleton instance; both only print here.
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override public void onReceivedCall(RongCallSession s) { print("onReceivedCall", s); }
            @Override public void onCheckPermission(RongCallSession s) { print("onCheckPermission", s); }
        });
        // Lets any work queued during setup finish before the call is placed.
        settle();
        // Target "bob", invitee list ["bob"], video media and extra "example"; the
        // PrintingListener should print onCallOutgoing for this call.
        RongCallClient.getInstance().startCall(Conversation.ConversationType.PRIVATE, "bob",
                Collections.singletonList("bob"), null, RongCallCommon.CallMediaType.VIDEO, "example");
        settle();

        // OutsideSide plays bob's side of the call. The settle() after each step keeps the ringing
        // output ahead of the accept and connect output.
        OutsideSide.remoteRinging("bob");
        settle();
        OutsideSide.remoteAnswer("bob");
        settle();

        // Takes no call id and ends the current call; the listener's onCallDisconnected prints the
        // reason.
        RongCallClient.getInstance().hangUpCall();
        settle();
    }

    /** Waits for the call client's thread, then delivers the app's callbacks on the main thread. */
    private static void settle() throws InterruptedException {
        // The cast relies on RCCallPlusClient.getInstance() returning a CallPlusClientImpl, which
        // exposes the handler of the client's worker thread.
        Handler handler = ((CallPlusClientImpl) RCCallPlusClient.getInstance()).getHandler();
        // In each round, the loop waits for the client thread's queued work and then runs the main
        // looper. Three rounds let work that each side posts in reply to the other also run.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            // A Handler runs posted messages in order, so by the time countDown runs, every task
            // posted earlier without a delay has finished.
            handler.post(latch::countDown);
            // The result of await is ignored: after 5 seconds the loop goes on even if the client
            // thread is still busy.
            latch.await(5, TimeUnit.SECONDS);
            // Runs every task that is currently due on Robolectric's paused main looper; this is
            // where the app callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints only the call id, target and media type of the session.
     */
    private static void print(String event, RongCallSession s) {
        System.out.println(event + ": callId=" + s.getCallId() + " target=" + s.getTargetId()
                + " mediaType=" + s.getMediaType());
    }

    /**
     * Prints most callbacks. The packet-loss and audio-level callbacks are left empty so that
     * repeated statistics do not flood the output.
     */
    private static class PrintingListener implements IRongCallListener {
        @Override public void onCallOutgoing(RongCallSession s, SurfaceView v) { print("onCallOutgoing", s); }
        @Override public void onCallConnected(RongCallSession s, SurfaceView v) { print("onCallConnected", s); }
        @Override public void onCallDisconnected(RongCallSession s, RongCallCommon.CallDisconnectedReason r) {
            System.out.println("onCallDisconnected: callId=" + s.getCallId() + " reason=" + r);
        }
        @Override public void onRemoteUserRinging(String u) { System.out.println("onRemoteUserRinging: user=" + u); }
        @Override public void onRemoteUserAccept(String u, RongCallCommon.CallMediaType m) {
            System.out.println("onRemoteUserAccept: user=" + u + " mediaType=" + m);
        }
        @Override public void onRemoteUserJoined(String u, RongCallCommon.CallMediaType m, int t, SurfaceView v) {
            System.out.println("onRemoteUserJoined: user=" + u + " mediaType=" + m);
        }
        @Override public void onRemoteUserInvited(String u, RongCallCommon.CallMediaType m) {
            System.out.println("onRemoteUserInvited: user=" + u + " mediaType=" + m);
        }
        @Override public void onRemoteUserLeft(String u, RongCallCommon.CallDisconnectedReason r) {
            System.out.println("onRemoteUserLeft: user=" + u + " reason=" + r);
        }
        @Override public void onRemoteUserPublishVideoStream(String u, String id, String tag, SurfaceView v) {
            System.out.println("onRemoteUserPublishVideoStream: user=" + u + " stream=" + id);
        }
        @Override public void onCallIncoming(RongCallSession s, SurfaceView v) { print("onCallIncoming", s); }
        @Override public void onMediaTypeChanged(String u, RongCallCommon.CallMediaType m, SurfaceView v) {
            System.out.println("onMediaTypeChanged: user=" + u + " mediaType=" + m);
        }
        @Override public void onError(RongCallCommon.CallErrorCode e) { System.out.println("onError: " + e); }
        @Override public void onRemoteCameraDisabled(String u, boolean d) { System.out.println("onRemoteCameraDisabled: user=" + u + " " + d); }
        @Override public void onRemoteMicrophoneDisabled(String u, boolean d) { System.out.println("onRemoteMicrophoneDisabled: user=" + u + " " + d); }
        @Override public void onNetworkReceiveLost(String u, int l) { }
        @Override public void onNetworkSendLost(int l, int d) { }
        @Override public void onFirstRemoteVideoFrame(String u, int w, int h) { System.out.println("onFirstRemoteVideoFrame: user=" + u); }
        @Override public void onFirstRemoteAudioFrame(String u) { System.out.println("onFirstRemoteAudioFrame: user=" + u); }
        @Override public void onAudioLevelSend(String l) { }
        @Override public void onAudioLevelReceive(HashMap<String, String> l) { }
    }
}
