/* Stand-in for the IM client: holds the app Context, the signed-in user and the connection status. */
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.common.SharedPreferencesUtils;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    private final IHandler handler = new IMServiceHandler();
    private volatile Context context;
    private volatile String currentUserId;
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the application Context and stores a generated device id if there is none yet. */
    public void init(Context context, String appKey) {
        // appKey is ignored here, unlike the IM client, which initializes with it.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        SharedPreferences sp = SharedPreferencesUtils.get(this.context, "Statistics", Context.MODE_PRIVATE);
        if (!sp.contains("deviceId")) {
            sp.edit().putString("deviceId", UUID.randomUUID().toString()).apply();
        }
    }

    public void connect(String userId) {
        currentUserId = userId;
        status = ConnectionStatus.CONNECTED;
    }

    public void disconnect() {
        currentUserId = null;
        status = ConnectionStatus.DISCONNECTED;
    }

    public Context getContext() {
        return context;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The IM service the client hands to modules (onServiceConnected). */
    public IHandler getIHandler() {
        return handler;
    }
}
