/* Stand-in for the IM client's plug-in interface: the hooks the IM client calls on a module. */
package io.rong.imlib;

import android.content.Context;

import java.util.List;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface IMLibExtensionModule {
    void onCreate(Context context, String appKey);

    void onServiceConnected(Context context, IHandler stub, IRongCoreListener.OnReceiveMessageListener listener);

    void onConnectStatusChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status);

    void onLogin(String userId, String token);

    void onLogout();

    boolean onReceiveMessage(Message message, int left, boolean offline, int cmdLeft);

    void onDisconnect();

    void onDestroy();

    boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType);

    List<Class<? extends MessageContent>> getMessageContentList();

    List<Class<? extends MessageContent>> getCmdMessageContentList();
}
