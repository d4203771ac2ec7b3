/*
 * Keeps one TCP socket at a time behind a three-state machine (Disconnected, Connecting,
 * Connected) guarded by this object's monitor. connect() creates a Connection and opens it on its
 * own thread. sendString and readDataToData queue work on that Connection's single-thread
 * executors, so writes run one after another in call order, and reads do the same. Both
 * disconnect() and any failure go through an identity check on mConnection, so each connection is
 * torn down and reported as disconnected once, and a stale Connection cannot change the state of a
 * newer one.
 */
package com.selvetro.joopic.cbpro.socketClient;

import android.os.Handler;
import android.os.Looper;

import com.selvetro.joopic.Util.MyLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Small TCP client for the CB Pro side sockets (8020 discovery, 8088 restart). Connecting,
 * sending and reading run on background threads, one connect thread plus one sending and one
 * reading thread per connection; every delegate callback is posted to the main thread.
 * sendString writes the text's bytes as they are; readDataToData reads one reply into the
 * caller's buffer.
 */
public class SocketClient {

    private static final String TAG = "ljp";
    /**
     * Writes go out in pieces of at most this size so progress can be reported per piece; 2500
     * bytes give writes of 1024, 1024 and 452 with progress 0.41, 0.82 and 1.0.
     */
    private static final int SEND_CHUNK_SIZE = 1024;

    private enum State {
        /**
         * There is no closing state: disconnect and connectionFailed move straight to Disconnected
         * under the lock and close the socket after releasing it.
         */
        Disconnected, Connecting, Connected
    }

    /**
     * Every delegate callback is posted through this handler, so delegates run on the main thread
     * whichever worker thread raised the event.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * null and an already registered delegate are skipped at registration, so each delegate is
     * called once per event.
     */
    private final ArrayList<SocketClientDelegate> mDelegates = new ArrayList<>();
    private final ArrayList<SocketClientSendingDelegate> mSendingDelegates = new ArrayList<>();
    private final ArrayList<SocketClientReceivingDelegate> mReceivingDelegates = new ArrayList<>();

    /**
     * volatile because the setters may run on another thread than connect(); charsetName is also
     * read on the reading thread.
     */
    private volatile SocketClientAddress address;
    private volatile String charsetName = "UTF-8";

    /**
     * state and mConnection are read and changed only while holding this object's monitor;
     * mConnection is the Connection that state describes, or null exactly when the state is
     * Disconnected.
     */
    private State state = State.Disconnected;
    private Connection mConnection;

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    /**
     * Used by the next connect().
     */
    public void setAddress(SocketClientAddress address) {
        this.address = address;
    }

    /**
     * Charset for sendString and for the text of received packets. UTF-8 by default.
     */
    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * Returns this so registrations can be chained.
     */
    public SocketClient registerSocketClientDelegate(SocketClientDelegate delegate) {
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
        return this;
    }

    public SocketClient registerSocketClientSendingDelegate(SocketClientSendingDelegate delegate) {
        if (delegate != null && !mSendingDelegates.contains(delegate)) {
            mSendingDelegates.add(delegate);
        }
        return this;
    }

    public SocketClient registerSocketClientReceiveDelegate(SocketClientReceivingDelegate delegate) {
        if (delegate != null && !mReceivingDelegates.contains(delegate)) {
            mReceivingDelegates.add(delegate);
        }
        return this;
    }

    /**
     * Connecting counts as not connected; this turns true only after the socket connect has
     * succeeded.
     */
    public synchronized boolean isConnected() {
        return state == State.Connected;
    }

    /**
     * Connects in the background and reports onConnected, or onDisconnected when the connect
     * fails. Does nothing while a connection is open or opening.
     */
    public void connect() {
        final Connection connection;
        synchronized (this) {
            // While Connecting or Connected a second call is ignored, so no second socket is
            // opened.
            if (state != State.Disconnected) {
                return;
            }
            // Throws before the state changes, so the client stays Disconnected and connect() can
            // be called again after setAddress.
            if (address == null) {
                throw new IllegalArgumentException("we need a SocketClientAddress to connect");
            }
            state = State.Connecting;
            // The Connection keeps the result of address.copy() rather than the field itself, so a
            // later setAddress replaces the field without touching this Connection.
            connection = new Connection(address.copy());
            mConnection = connection;
        }
        // Socket.connect blocks for up to the connection timeout, so it runs on its own thread;
        // the caller returns at once with the state Connecting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.open();
            }
        }, "SocketClient-connect-" + connection.address).start();
    }

    /**
     * Closes the connection (or the connect in progress) and reports onDisconnected once. Does
     * nothing when already disconnected.
     */
    public void disconnect() {
        Connection connection;
        synchronized (this) {
            if (state == State.Disconnected) {
                return;
            }
            connection = mConnection;
            // Clearing mConnection before closing makes a later connectionFailed or open() from
            // this Connection see that it is stale and return, so onDisconnected is posted only
            // from here.
            mConnection = null;
            state = State.Disconnected;
        }
        // Closed outside the lock; closing the socket also makes a connect still blocked in open()
        // throw, and that failure then reaches connectionFailed, which ignores it.
        connection.close();
        postDisconnected();
    }

    /**
     * Queues the text for sending. Returns null, and sends nothing, when not connected.
     */
    public SocketPacket sendString(String message) {
        final Connection connection;
        synchronized (this) {
            if (state != State.Connected) {
                return null;
            }
            connection = mConnection;
        }
        // The packet is encoded on the caller's thread with the charset set at the time of this
        // call.
        final SocketPacket packet = new SocketPacket(message, charsetName);
        try {
            // The single sending thread runs packets strictly in queue order, so the bytes of two
            // sendString calls never interleave.
            connection.sender.execute(new Runnable() {
                @Override
                public void run() {
                    postSendBegin(packet);
                    try {
                        OutputStream out = connection.socket.getOutputStream();
                        byte[] data = packet.getData();
                        int sent = 0;
                        while (sent < data.length) {
                            int n = Math.min(SEND_CHUNK_SIZE, data.length - sent);
                            out.write(data, sent, n);
                            sent += n;
                            postSendProgress(packet, sent / (float) data.length, sent);
                        }
                        out.flush();
                        postSendEnd(packet);
                    } catch (IOException e) {
                        MyLog.i(TAG, "socket send failed " + connection.address + ": " + e);
                        postSendCancel(packet);
                        // A failed write ends the whole connection, not only this packet.
                        connectionFailed(connection);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // disconnected between the check and the queueing
            postSendCancel(packet);
        }
        // Returned at once, before any byte is written; the sending delegates report what happens
        // to it.
        return packet;
    }

    /**
     * Reads one reply (what one read of the socket returns, at most buffer.length bytes) into
     * buffer, on the reading thread. The returned packet gets the bytes and their text before
     * onReceivePacketEnd and onResponse. Returns null when not connected. A closed or broken
     * connection gives onReceivePacketCancel and onDisconnected.
     */
    public SocketResponsePacket readDataToData(final byte[] buffer) {
        final Connection connection;
        synchronized (this) {
            if (state != State.Connected) {
                return null;
            }
            connection = mConnection;
        }
        final SocketResponsePacket packet = new SocketResponsePacket();
        try {
            connection.reader.execute(new Runnable() {
                @Override
                public void run() {
                    postReceiveBegin(packet);
                    try {
                        // One read returns whatever has arrived, between 1 and buffer.length
                        // bytes, so a reply longer than the buffer or split by the network needs
                        // several readDataToData calls; an empty buffer makes read return 0 at
                        // once.
                        int n = connection.socket.getInputStream().read(buffer);
                        // -1 means the peer closed its side; throwing sends it down the same path
                        // as a broken read.
                        if (n < 0) {
                            throw new EOFException("closed by " + connection.address);
                        }
                        // Only the n bytes read are copied, so the packet keeps its data when the
                        // same buffer is used by a later read.
                        packet.setData(Arrays.copyOf(buffer, n), charsetName);
                        // Progress is always 1 because the whole reply comes from a single read.
                        postReceiveProgress(packet, 1f, n);
                        postReceiveEnd(packet);
                        postResponse(packet);
                    } catch (IOException e) {
                        MyLog.i(TAG, "socket read failed " + connection.address + ": " + e);
                        postReceiveCancel(packet);
                        connectionFailed(connection);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // The executor was shut down by disconnect or connectionFailed, and that call has
            // already posted onDisconnected, so only the cancel is reported here.
            postReceiveCancel(packet);
        }
        return packet;
    }

    /**
     * A connect, read or write of this connection failed. Ends it unless it was already ended.
     */
    private void connectionFailed(Connection connection) {
        synchronized (this) {
            // A Connection that disconnect or a newer connect has already replaced must not change
            // the current state or report a second disconnect.
            if (mConnection != connection) {
                return;
            }
            mConnection = null;
            state = State.Disconnected;
        }
        connection.close();
        postDisconnected();
    }

    /**
     * One socket with its sending and reading threads.
     */
    private class Connection {
        final SocketClientAddress address;
        final Socket socket = new Socket();
        /**
         * Each Connection owns its threads, so work queued for a closed connection never runs on a
         * new one.
         */
        final ExecutorService sender = Executors.newSingleThreadExecutor();
        final ExecutorService reader = Executors.newSingleThreadExecutor();

        Connection(SocketClientAddress address) {
            this.address = address;
        }

        void open() {
            try {
                socket.connect(new InetSocketAddress(address.getRemoteIP(), address.getRemotePort()),
                        address.getConnectionTimeout());
            } catch (IOException e) {
                MyLog.i(TAG, "socket connect failed " + address + ": " + e);
                connectionFailed(this);
                return;
            }
            // The socket is connected, but the state becomes Connected only if this Connection is
            // still current.
            synchronized (SocketClient.this) {
                if (mConnection != this) {
                    // disconnect() came while connecting and has closed the socket
                    return;
                }
                state = State.Connected;
            }
            postConnected();
        }

        void close() {
            // shutdownNow drops sends and reads still queued, which then get no delegate callback
            // at all, and interrupts the running task; closing the socket then unblocks a read or
            // write stuck on the stream.
            sender.shutdownNow();
            reader.shutdownNow();
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- delegate callbacks, always on the main thread ----

    private void postConnected() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A copy is iterated so that a delegate registering another delegate during the
                // callback does not break the loop; the same holds for every dispatch below.
                for (SocketClientDelegate d : new ArrayList<>(mDelegates)) {
                    d.onConnected(SocketClient.this);
                }
            }
        });
    }

    /**
     * Posted by disconnect or connectionFailed, and by only one of them for each connection.
     */
    private void postDisconnected() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate d : new ArrayList<>(mDelegates)) {
                    d.onDisconnected(SocketClient.this);
                }
            }
        });
    }

    private void postResponse(final SocketResponsePacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate d : new ArrayList<>(mDelegates)) {
                    d.onResponse(SocketClient.this, packet);
                }
            }
        });
    }

    private void postSendBegin(final SocketPacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : new ArrayList<>(mSendingDelegates)) {
                    d.onSendPacketBegin(SocketClient.this, packet);
                }
            }
        });
    }

    /**
     * progress is the sent fraction from 0 to 1, and sendedLength is the running byte count.
     */
    private void postSendProgress(final SocketPacket packet, final float progress, final int sendedLength) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : new ArrayList<>(mSendingDelegates)) {
                    d.onSendingPacketInProgress(SocketClient.this, packet, progress, sendedLength);
                }
            }
        });
    }

    private void postSendEnd(final SocketPacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : new ArrayList<>(mSendingDelegates)) {
                    d.onSendPacketEnd(SocketClient.this, packet);
                }
            }
        });
    }

    private void postSendCancel(final SocketPacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : new ArrayList<>(mSendingDelegates)) {
                    d.onSendPacketCancel(SocketClient.this, packet);
                }
            }
        });
    }

    private void postReceiveBegin(final SocketResponsePacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientReceivingDelegate d : new ArrayList<>(mReceivingDelegates)) {
                    d.onReceivePacketBegin(SocketClient.this, packet);
                }
            }
        });
    }

    /**
     * receivedLength is the byte count of the single read.
     */
    private void postReceiveProgress(final SocketResponsePacket packet, final float progress, final int receivedLength) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientReceivingDelegate d : new ArrayList<>(mReceivingDelegates)) {
                    d.onReceivingPacketInProgress(SocketClient.this, packet, progress, receivedLength);
                }
            }
        });
    }

    private void postReceiveEnd(final SocketResponsePacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientReceivingDelegate d : new ArrayList<>(mReceivingDelegates)) {
                    d.onReceivePacketEnd(SocketClient.this, packet);
                }
            }
        });
    }

    /**
     * Reached on a failed read and when a read is queued after the executor has been shut down.
     */
    private void postReceiveCancel(final SocketResponsePacket packet) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientReceivingDelegate d : new ArrayList<>(mReceivingDelegates)) {
                    d.onReceivePacketCancel(SocketClient.this, packet);
                }
            }
        });
    }
}
