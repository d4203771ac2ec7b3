/*
 * Holds the remote IP, port and connect timeout in milliseconds for one connection; the timeout
 * starts at the 15-second default, and copy() makes a separate instance with the same three
 * values.
 */
package com.selvetro.joopic.cbpro.socketClient;

/**
 * Remote IP and port that a SocketClient connects to, with the connect timeout.
 */
public class SocketClientAddress {

    /**
     * 连接超时,单位：毫秒
     */
    public static final int DefaultConnectionTimeout = 15 * 1000;

    private String remoteIP;
    private int remotePort;
    private int connectionTimeout = DefaultConnectionTimeout;

    public SocketClientAddress(String remoteIP, int remotePort) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
    }

    public SocketClientAddress copy() {
        SocketClientAddress address = new SocketClientAddress(remoteIP, remotePort);
        // The constructor resets the timeout to the default, so it is copied by hand here.
        address.connectionTimeout = connectionTimeout;
        return address;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public String toString() {
        return remoteIP + ":" + remotePort;
    }
}
