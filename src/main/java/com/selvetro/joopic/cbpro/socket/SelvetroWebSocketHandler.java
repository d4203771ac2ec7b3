package com.selvetro.joopic.cbpro.socket;

/**
 * Receives the events of one SelvetroWebSocketConnection. Every method runs on the Android main
 * thread. The bodies are empty, so a subclass overrides only what it needs and may call super.
 */
public class SelvetroWebSocketHandler {

    /**
     * The websocket handshake has finished and messages can be sent.
     */
    public void onOpen() {
    }

    /**
     * The connection closed, failed to open, or was lost. code is the websocket close code (the
     * library reports -1 when it never connected).
     */
    public void onClose(int code, String reason) {
    }

    /**
     * A text frame arrived, decoded as UTF-8.
     */
    public void onTextMessage(String payload) {
    }

    /**
     * A text frame as raw UTF-8 bytes. The connection delivers text through onTextMessage, so this
     * is not called by it.
     */
    public void onRawTextMessage(byte[] payload) {
    }

    /**
     * A binary frame arrived.
     */
    public void onBinaryMessage(byte[] payload) {
    }

    /**
     * The device answered a ping sent with sendPingMessage.
     */
    public void onPong(byte[] payload) {
    }
}
