package com.selvetro.joopic.cbpro.socketClient;

import java.nio.charset.Charset;

/**
 * One reply read by a SocketClient. The message stays null until the read has finished (it is
 * set before onReceivePacketEnd and onResponse).
 */
public class SocketResponsePacket {

    private volatile String message;

    void setData(byte[] data, String charsetName) {
        this.message = new String(data, Charset.forName(charsetName));
    }

    public String getMessage() {
        return message;
    }
}
