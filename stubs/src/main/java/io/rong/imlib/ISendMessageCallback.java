/* Stand-in for the IM service's send-message callback (binder style). */
package io.rong.imlib;

import android.os.Binder;
import android.os.RemoteException;

import io.rong.imlib.model.Message;

public interface ISendMessageCallback {
    void onAttached(Message message) throws RemoteException;

    void onSuccess(Message message) throws RemoteException;

    void onError(Message message, int errorCode) throws RemoteException;

    /**
     * Empty Binder here; an AIDL-generated Stub also implements onTransact and asInterface.
     */
    abstract class Stub extends Binder implements ISendMessageCallback {
    }
}
