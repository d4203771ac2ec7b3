// Stand-in for Autobahn|Android 0.5 (de.tavendo.autobahn, not on Maven Central):
// the events of one websocket connection, delivered on the main thread. Every method does nothing by
// default; subclasses override what they need.
package de.tavendo.autobahn;

public class WebSocketHandler {
    /** Closed by either side with a normal close. */
    public static final int CLOSE_NORMAL = 1;
    /** The connection could not be opened. */
    public static final int CLOSE_CANNOT_CONNECT = 2;
    /** An open connection was lost. */
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}
