/* Stand-in for the IM service's binder interface that the IM client hands to modules. */
package io.rong.imlib;

import android.os.RemoteException;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.SendMessageOption;

public interface IHandler {
    void sendMessageOption(Message message, String pushContent, String pushData,
                           SendMessageOption option, ISendMessageCallback callback) throws RemoteException;
}
