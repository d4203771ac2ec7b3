package com.selvetro.joopic.cbpro.socketClient;

/**
 * Heartbeat rule of a SocketClient, kept by SocketConfigure. The 8020 discovery and 8088 restart
 * sockets are short-lived and send no heartbeat, so the rule holds no settings.
 */
public class SocketHeartBeatHelper {

    public SocketHeartBeatHelper copy() {
        return new SocketHeartBeatHelper();
    }
}
