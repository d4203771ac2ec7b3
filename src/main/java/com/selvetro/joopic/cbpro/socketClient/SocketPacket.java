package com.selvetro.joopic.cbpro.socketClient;

import java.nio.charset.Charset;

/**
 * One outgoing packet of a SocketClient: the text the caller sent and its encoded bytes.
 */
public class SocketPacket {

    private final String message;
    private final byte[] data;

    SocketPacket(String message, String charsetName) {
        this.message = message;
        this.data = message.getBytes(Charset.forName(charsetName));
    }

    public String getMessage() {
        return message;
    }

    public byte[] getData() {
        return data;
    }
}
