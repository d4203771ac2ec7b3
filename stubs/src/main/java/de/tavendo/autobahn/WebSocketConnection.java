// Stand-in for Autobahn|Android 0.5 (de.tavendo.autobahn, not on Maven Central):
// one websocket client connection, carried by the served Java-WebSocket client (org.java_websocket). The
// handler's callbacks are posted to the main thread; text frames go to onTextMessage, binary frames to
// onBinaryMessage.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {
    private static final String TAG = "WebSocketConnection";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Client mClient;

    /**
     * Starts opening a connection to a ws:// or wss:// URI; the outcome arrives as onOpen, or as onClose with
     * CLOSE_CANNOT_CONNECT. A connection still being opened is dropped in favour of the new one.
     */
    public void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI", e);
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        Client old = mClient;
        Client client = new Client(uri, handler);
        mClient = client;
        if (old != null) {
            old.close();
        }
        client.connect();
    }

    public boolean isConnected() {
        Client client = mClient;
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        mClient.send(payload);
    }

    /**
     * Closes the connection; the handler then gets onClose(CLOSE_NORMAL, ..).
     */
    public void disconnect() {
        Client client = mClient;
        if (client != null) {
            client.closedByUs = true;
            client.close();
        }
    }

    private final class Client extends WebSocketClient {
        private final WebSocketHandler handler;
        private volatile boolean opened;
        volatile boolean closedByUs;

        Client(URI uri, WebSocketHandler handler) {
            super(uri);
            this.handler = handler;
        }

        /** Runs the event on the main thread, while this is still the connection's current client. */
        private void deliver(final Runnable event) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClient == Client.this) {
                        event.run();
                    }
                }
            });
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    handler.onOpen();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    handler.onTextMessage(message);
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            deliver(new Runnable() {
                @Override
                public void run() {
                    handler.onBinaryMessage(payload);
                }
            });
        }

        @Override
        public void onClose(int code, final String reason, boolean remote) {
            final int closeCode;
            if (!opened) {
                closeCode = WebSocketHandler.CLOSE_CANNOT_CONNECT;
            } else if (closedByUs || code == 1000) {
                closeCode = WebSocketHandler.CLOSE_NORMAL;
            } else {
                closeCode = WebSocketHandler.CLOSE_CONNECTION_LOST;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    mClient = null;
                    handler.onClose(closeCode, reason);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            Log.w(TAG, "websocket error: " + ex);
        }
    }
}
