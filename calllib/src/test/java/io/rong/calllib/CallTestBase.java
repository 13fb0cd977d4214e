/*
 * Base class that sets up the library as an app and the IM client would, for each test. Before
 * every test it grants permissions, initialises the IM client and connects it as ME, and creates
 * the extension module once per JVM. It then routes the call, received-call and missed-call
 * listeners to a fresh Recorder. After every test it hangs up, settles, resets OutsideSide and
 * settles again, so the next test starts without a call. Recorder keeps each callback as an
 * Object[] with its name first, and tests query it through last(), count() and names().
 */
package io.rong.calllib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import cn.rongcloud.callplus.api.RCCallPlusClient;
import cn.rongcloud.callplus.impl.CallPlusClientImpl;

import io.rong.calllib.wrapper.im.CallAdapterExtensionModule;
import io.rong.imlib.RongCoreClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outside.OutsideSide;

/**
 * Starts the library as an app and the IM client would, records what the app's listeners receive,
 * and ends each test's call (the singletons live for the whole JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallTestBase {
    /**
     * User id that the IM client connects as; tests compare callers, inviters and participant
     * lists against it.
     */
    protected static final String ME = "me";
    /**
     * Static, so it survives the per-test instances that JUnit creates; the module's onCreate
     * therefore runs for the first test only.
     */
    private static boolean moduleStarted;

    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty
     * Recorder.
     */
    protected final Recorder events = new Recorder();

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted again for each test because Robolectric can give each test a
        // fresh Application.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RongCoreClient.getInstance().init(app, "appKey");
        RongCoreClient.getInstance().connect(ME);
        // Only the module creation is guarded; init and connect run again for every test.
        if (!moduleStarted) {
            new CallAdapterExtensionModule().onCreate(app, "appKey");
            moduleStarted = true;
        }
        // Replaces the previous test's recorder in all three listener slots, so events from
        // earlier tests cannot reach this test's Recorder.
        RongCallClient.getInstance().setVoIPCallListener(events);
        RongCallClient.setReceivedCallListener(events);
        RongCallClient.setMissedCallListener(events);
        // Lets the listener registration and connect finish before the test body runs.
        settle();
    }

    @After
    public void endCall() {
        // Hangs up whether or not the test left a call open.
        RongCallClient.getInstance().hangUpCall();
        // The first settle delivers the hang-up callbacks before OutsideSide.reset(); the second
        // settle drains anything the reset queued.
        settle();
        OutsideSide.reset();
        settle();
    }

    /** Lets the client thread finish its work, then delivers the app's callbacks on the main looper. */
    protected static void settle() {
        // The cast assumes the singleton is the CallPlusClientImpl, which exposes its handler.
        Handler handler = ((CallPlusClientImpl) RCCallPlusClient.getInstance()).getHandler();
        // Three rounds of waiting for the client thread and then idling the main looper, so
        // replies posted between the two threads also run.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // Posted last, countDown runs only after every task posted earlier without a delay has
            // finished on the client thread.
            handler.post(latch::countDown);
            try {
                // A timeout is not treated as a failure; after 5 seconds the loop simply goes on.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Wrapping the interruption in an AssertionError fails the test and keeps settle()
                // free of a throws clause.
                throw new AssertionError(e);
            }
            // Delivers the app callbacks that the client thread posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records each callback as its name followed by its arguments. */
    public static class Recorder implements IRongCallListener, IRongReceivedCallListener, RongCallMissedListener {
        /**
         * Entry [0] is the callback name and the rest are its arguments in declaration order, with
         * nulls kept; a local audio switch records {"onMediaTypeChanged", ME, AUDIO, null}.
         */
        public final List<Object[]> all = new ArrayList<>();

        /**
         * Varargs, so each callback passes its name and arguments as a single array.
         */
        private void add(Object... event) {
            all.add(event);
        }

        /** The arguments of the last event with this name, or null. */
        public Object[] last(String name) {
            // Scans from the end so the newest event with that name wins.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i)[0].equals(name)) {
                    // Drops the name: {"onRemoteUserRinging", "bob"} comes back as {"bob"}.
                    return Arrays.copyOfRange(all.get(i), 1, all.get(i).length);
                }
            }
            // A null result lets callers assert that an event never happened, as
            // assertNull(events.last(...)) does.
            return null;
        }

        /**
         * Counts the events with that exact name, including events whose arguments are identical.
         */
        public int count(String name) {
            int n = 0;
            for (Object[] event : all) {
                n += event[0].equals(name) ? 1 : 0;
            }
            return n;
        }

        /**
         * Every recorded name in arrival order, duplicates included.
         */
        public List<String> names() {
            List<String> names = new ArrayList<>();
            for (Object[] event : all) {
                names.add((String) event[0]);
            }
            return names;
        }

        /**
         * Each override records all of its arguments, views included, so tests can check that a
         * view was passed.
         */
        @Override public void onCallOutgoing(RongCallSession s, SurfaceView v) { add("onCallOutgoing", s, v); }
        @Override public void onCallConnected(RongCallSession s, SurfaceView v) { add("onCallConnected", s, v); }
        @Override public void onCallDisconnected(RongCallSession s, RongCallCommon.CallDisconnectedReason r) { add("onCallDisconnected", s, r); }
        @Override public void onRemoteUserRinging(String u) { add("onRemoteUserRinging", u); }
        /**
         * The int argument t is recorded between the media type and the view.
         */
        @Override public void onRemoteUserJoined(String u, RongCallCommon.CallMediaType m, int t, SurfaceView v) { add("onRemoteUserJoined", u, m, t, v); }
        @Override public void onRemoteUserInvited(String u, RongCallCommon.CallMediaType m) { add("onRemoteUserInvited", u, m); }
        @Override public void onRemoteUserLeft(String u, RongCallCommon.CallDisconnectedReason r) { add("onRemoteUserLeft", u, r); }
        @Override public void onMediaTypeChanged(String u, RongCallCommon.CallMediaType m, SurfaceView v) { add("onMediaTypeChanged", u, m, v); }
        @Override public void onError(RongCallCommon.CallErrorCode e) { add("onError", e); }
        @Override public void onRemoteCameraDisabled(String u, boolean d) { add("onRemoteCameraDisabled", u, d); }
        @Override public void onRemoteMicrophoneDisabled(String u, boolean d) { add("onRemoteMicrophoneDisabled", u, d); }
        @Override public void onNetworkReceiveLost(String u, int l) { add("onNetworkReceiveLost", u, l); }
        @Override public void onNetworkSendLost(int l, int d) { add("onNetworkSendLost", l, d); }
        @Override public void onFirstRemoteVideoFrame(String u, int w, int h) { add("onFirstRemoteVideoFrame", u, w, h); }
        @Override public void onCallIncoming(RongCallSession s, SurfaceView v) { add("onCallIncoming", s, v); }
        @Override public void onRemoteUserPublishVideoStream(String u, String id, String tag, SurfaceView v) { add("onRemoteUserPublishVideoStream", u, id, tag, v); }
        @Override public void onRemoteUserAccept(String u, RongCallCommon.CallMediaType m) { add("onRemoteUserAccept", u, m); }
        @Override public void onFirstRemoteAudioFrame(String u) { add("onFirstRemoteAudioFrame", u); }
        @Override public void onAudioLevelSend(String l) { add("onAudioLevelSend", l); }
        @Override public void onAudioLevelReceive(HashMap<String, String> l) { add("onAudioLevelReceive", l); }
        /**
         * The received-call, permission-check and missed-call callbacks land in the same list, so
         * their order relative to call events is kept.
         */
        @Override public void onReceivedCall(RongCallSession s) { add("onReceivedCall", s); }
        @Override public void onCheckPermission(RongCallSession s) { add("onCheckPermission", s); }
        @Override public void onRongCallMissed(RongCallSession s, RongCallCommon.CallDisconnectedReason r) { add("onRongCallMissed", s, r); }
    }
}
