package com.selvetro.joopic.cbpro.socket;

import android.os.Handler;
import android.os.Looper;

import com.selvetro.joopic.Util.MyLog;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

/**
 * Websocket client for the CB Pro controller (ws://ip:8090/dslrcontrol), built on Java-WebSocket.
 * The socket runs on the library's own threads; every handler callback is posted to the Android
 * main thread. Each connect() opens a fresh client, since a Java-WebSocket client can't be
 * reused.
 */
public class SelvetroWebSocketConnection {

    private static final String TAG = "ljp";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Client mClient;

    /**
     * Starts connecting in the background. The handler gets onOpen once the handshake is done,
     * or onClose if the connection can't be made.
     */
    public void connect(String wsUri, SelvetroWebSocketHandler handler) throws SelvetroWebSocketException {
        if (mClient != null && !mClient.isClosed()) {
            throw new SelvetroWebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new SelvetroWebSocketException("invalid WebSockets URI: " + wsUri);
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new SelvetroWebSocketException("unsupported scheme for WebSockets URI: " + wsUri);
        }
        if (uri.getHost() == null) {
            throw new SelvetroWebSocketException("no host in WebSockets URI: " + wsUri);
        }
        mClient = new Client(uri, handler);
        // The caller runs its own ping/pong check, so the library's lost-connection timer is off.
        mClient.setConnectionLostTimeout(0);
        mClient.connect();
    }

    /**
     * Sends a close frame. The handler's onClose follows once the socket has closed.
     */
    public void disconnect() {
        if (mClient != null) {
            mClient.close();
        }
    }

    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    public void sendTextMessage(String payload) {
        if (mClient == null) {
            return;
        }
        try {
            mClient.send(payload);
        } catch (WebsocketNotConnectedException | NotYetConnectedException e) {
            MyLog.i(TAG, "sendTextMessage on a closed websocket, dropped");
        }
    }

    public void sendPingMessage() {
        if (mClient == null) {
            return;
        }
        try {
            mClient.sendPing();
        } catch (WebsocketNotConnectedException | NotYetConnectedException e) {
            MyLog.i(TAG, "sendPingMessage on a closed websocket, dropped");
        }
    }

    private static byte[] toBytes(ByteBuffer buffer) {
        if (buffer == null) {
            return new byte[0];
        }
        ByteBuffer b = buffer.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    /**
     * One connection attempt. Its events go to the handler given to that connect() call.
     */
    private class Client extends WebSocketClient {
        private final SelvetroWebSocketHandler mHandler;

        Client(URI uri, SelvetroWebSocketHandler handler) {
            super(uri);
            mHandler = handler;
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onOpen();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onTextMessage(message);
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = toBytes(bytes);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onBinaryMessage(payload);
                }
            });
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            final byte[] payload = toBytes(f.getPayloadData());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onPong(payload);
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, boolean remote) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onClose(code, reason);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            // A failed connect or a broken socket is followed by onClose, which reports it.
            MyLog.i(TAG, "websocket error: " + ex);
        }
    }
}
