package com.selvetro.joopic.cbpro.socketClient;

import android.support.annotation.NonNull;

/**
 * Connection events of a SocketClient, called on the main thread.
 */
public interface SocketClientDelegate {

    void onConnected(SocketClient client);

    /**
     * Called once when a connection ends: after disconnect(), a failed connect, or a failed
     * read/write.
     */
    void onDisconnected(SocketClient client);

    /**
     * A complete reply was read.
     */
    void onResponse(SocketClient client, @NonNull SocketResponsePacket responsePacket);
}
