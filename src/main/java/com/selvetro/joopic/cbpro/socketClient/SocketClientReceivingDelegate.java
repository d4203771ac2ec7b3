package com.selvetro.joopic.cbpro.socketClient;

/**
 * Receiving events of a SocketClient, called on the main thread.
 */
public interface SocketClientReceivingDelegate {

    /**
     * A read was started; the packet has no data yet.
     */
    void onReceivePacketBegin(SocketClient client, SocketResponsePacket packet);

    void onReceivePacketEnd(SocketClient client, SocketResponsePacket packet);

    /**
     * The read ended without data (the connection broke, was closed, or the remote side closed
     * it).
     */
    void onReceivePacketCancel(SocketClient client, SocketResponsePacket packet);

    /**
     * progress is 0..1; receivedLength is the number of bytes read so far.
     */
    void onReceivingPacketInProgress(SocketClient client, SocketResponsePacket packet, float progress, int receivedLength);
}
