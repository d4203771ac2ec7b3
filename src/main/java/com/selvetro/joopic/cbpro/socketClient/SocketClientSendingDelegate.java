package com.selvetro.joopic.cbpro.socketClient;

/**
 * Sending events of a SocketClient, called on the main thread.
 */
public interface SocketClientSendingDelegate {

    void onSendPacketBegin(SocketClient client, SocketPacket packet);

    void onSendPacketEnd(SocketClient client, SocketPacket packet);

    /**
     * The packet could not be written (the connection broke or was closed).
     */
    void onSendPacketCancel(SocketClient client, SocketPacket packet);

    /**
     * progress is 0..1; sendedLength is the number of bytes written so far.
     */
    void onSendingPacketInProgress(SocketClient client, SocketPacket packet, float progress, int sendedLength);
}
