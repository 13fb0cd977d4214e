/* Stand-in for the IM client's listener types. */
package io.rong.imlib;

public interface IRongCoreListener {
    interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED
        }
    }

    /** Handed to modules with the service; the library only passes it along. */
    interface OnReceiveMessageListener {
    }
}
