package io.rong.calllib;

import android.view.View;

/**
 * Result of starting the incoming-call preview. onDone carries the preview view.
 */
public interface StartIncomingPreviewCallback {
    void onDone(boolean isCreate,View view);

    void onError(int errorCode);
}
