// Stand-in for Autobahn|Android 0.5 (de.tavendo.autobahn, not on Maven Central):
// a websocket connection cannot be started.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
