/*
 * Acts as an IM-library extension module. On creation it initializes the call event proxy
 * singleton, so CallPlus events start flowing through it. It registers two call message content
 * types with the IM library. The other lifecycle hooks do nothing, the two boolean hooks return
 * false, and the command-message list is null.
 */
package io.rong.calllib.wrapper.im;

import android.content.Context;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.calllib.wrapper.impl.CallPlusEventProxy;
import io.rong.imlib.IHandler;
import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public final class CallAdapterExtensionModule implements IMLibExtensionModule {

    @Override
    public void onCreate(Context context, String appKey) {
        // Runs once when the module is created. It must run before any call events arrive, because
        // init is what makes the proxy the CallPlus event listener.
        CallPlusEventProxy.getInstance().init();
    }

    @Override
    public void onServiceConnected(Context context, IHandler stub, IRongCoreListener.OnReceiveMessageListener onReceiveMessageListener) {

    }

    @Override
    public void onConnectStatusChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status) {

    }

    @Override
    public void onLogin(String userId, String token) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public boolean onReceiveMessage(Message message, int left, boolean offline, int cmdLeft) {
        return false;
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        return false;
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        // A fresh list is built on each call, so callers may change it without affecting later
        // calls.
        List<Class<? extends MessageContent>> messageContentClazzList = new ArrayList<>();
        messageContentClazzList.add(CallSTerminateMessage.class);
        messageContentClazzList.add(MultiCallEndMessage.class);
        return messageContentClazzList;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        // Returns null rather than an empty list, so any caller must handle null.
        return null;
    }

}
