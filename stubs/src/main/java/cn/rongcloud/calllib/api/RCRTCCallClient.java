/* Stand-in for the signalling layer's client entry point: hands out the IM client's Context. */
package cn.rongcloud.calllib.api;

import android.content.Context;

import cn.rongcloud.calllib.impl.RCCallClientImpl;
import io.rong.imlib.RongCoreClient;

public abstract class RCRTCCallClient {
    private static final RCRTCCallClient INSTANCE = new RCCallClientImpl();

    public static RCRTCCallClient getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return RongCoreClient.getInstance().getContext();
    }
}
