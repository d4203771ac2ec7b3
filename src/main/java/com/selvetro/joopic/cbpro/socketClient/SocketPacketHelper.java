package com.selvetro.joopic.cbpro.socketClient;

/**
 * Receiving rule of a SocketClient, kept by SocketConfigure. The clients in this app read each
 * reply with one readDataToData call (one read into the caller's buffer, no delimiter or header),
 * so the rule holds no settings.
 */
public class SocketPacketHelper {

    public SocketPacketHelper copy() {
        return new SocketPacketHelper();
    }
}
