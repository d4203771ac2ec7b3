package com.selvetro.joopic.cbpro.socket;

/**
 * Thrown by SelvetroWebSocketConnection.connect when a connection cannot be started: a bad
 * ws:// address, or a connection that is already open or opening.
 */
public class SelvetroWebSocketException extends Exception {

    public SelvetroWebSocketException(String message) {
        super(message);
    }
}
