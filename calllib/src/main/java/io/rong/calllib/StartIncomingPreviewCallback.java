/*
 * Callback for the incoming-call preview: onDone reports camera facing and view, onError a code.
 */
package io.rong.calllib;

import android.view.SurfaceView;

public interface StartIncomingPreviewCallback {

    void onDone(boolean isFrontCamera, SurfaceView videoView);

    void onError(int errorCode);
}
