/*
 * Binds to loopback on the given port (0 picks a free one, read back with getPort) and starts
 * accepting at once on a daemon thread, which hands each connection to its own daemon thread. Each
 * connection's request head is read up to the blank line and its header names are lowercased. A
 * request with an Upgrade: websocket header goes to the websocket loop, and anything else gets a
 * single HTTP reply and is closed. Websocket sessions sit in a shared copy-on-write list that
 * broadcast and dropAll walk from other threads, and frame writes are synchronized per session so
 * that a broadcast and a pong cannot interleave bytes. stop ends accepting and closes every socket
 * still open.
 */
package standin.device.v1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transport of the first-generation CamBuddy stand-in: one TCP port on 127.0.0.1 that, like the
 * device's port 8090, answers both the websocket "/dslrcontrol" (RFC 6455 text frames, ping/pong,
 * close) and plain HTTP requests ("/actions", photo files). Text messages and HTTP requests are
 * handed to the {@link Handler}; {@link #broadcast} pushes a text message to every open websocket.
 */
final class DeviceSocketServer {

    interface Handler {
        /** A text message from a websocket client; the answer goes back with session.send. */
        void onText(Session session, String text);

        /** An HTTP request; returns status and body. */
        HttpReply onHttp(String method, String path, String query, Map<String, String> headers, byte[] body);
    }

    static final class HttpReply {
        final int status;
        final String contentType;
        final byte[] body;

        HttpReply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static HttpReply text(int status, String text) {
            return new HttpReply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One open websocket. */
    final class Session {
        private final Socket socket;
        private final OutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(String text) {
            try {
                writeFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void writeFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 10);
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >>> 8);
                frame.write(payload.length & 0xff);
            } else {
                frame.write(127);
                for (int i = 7; i >= 0; i--) {
                    frame.write((int) (((long) payload.length >>> (8 * i)) & 0xff));
                }
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final Handler handler;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    DeviceSocketServer(int port, Handler handler) throws IOException {
        this.handler = handler;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::acceptLoop, "cambuddy-v1-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    int sessionCount() {
        return sessions.size();
    }

    void broadcast(String text) {
        for (Session s : sessions) {
            s.send(text);
        }
    }

    /** Drops every websocket without a close frame, as a device that goes out of range. */
    void dropAll() {
        for (Session s : sessions) {
            s.close();
        }
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                sockets.add(socket);
                Thread t = new Thread(() -> serve(socket), "cambuddy-v1-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            String target = request.length > 1 ? request[1] : "/";
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                serveWebSocket(socket, in, headers);
            } else {
                serveHttp(socket, in, request[0], target, headers);
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int state = 0;
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            // \r\n\r\n ends the head
            if ((state == 0 || state == 2) && b == '\r') {
                state++;
            } else if ((state == 1 || state == 3) && b == '\n') {
                state++;
                if (state == 4) {
                    return buf.toString("ISO-8859-1");
                }
            } else {
                state = b == '\r' ? 1 : 0;
            }
        }
        return null;
    }

    private void serveHttp(Socket socket, InputStream in, String method, String target, Map<String, String> headers) throws IOException {
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readLine(in);
                    break;
                }
                out.write(readFully(in, size));
                readLine(in);
            }
            body = out.toByteArray();
        } else {
            String length = headers.get("content-length");
            body = readFully(in, length == null ? 0 : Integer.parseInt(length));
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        HttpReply reply;
        try {
            reply = handler.onHttp(method, path, query, headers, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = HttpReply.text(500, String.valueOf(e));
        }
        System.err.println("[cambuddy-v1] " + method + " " + path + " -> " + reply.status);
        OutputStream out = socket.getOutputStream();
        String status = reply.status == 200 ? "OK" : reply.status == 404 ? "Not Found" : "Error";
        // Every HTTP reply carries Connection: close and the socket is closed after one request,
        // so unlike a keep-alive HTTP/1.1 server each request needs a new connection.
        out.write(("HTTP/1.1 " + reply.status + " " + status + "\r\nContent-Type: " + reply.contentType
                + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new IOException("short read");
            }
            off += r;
        }
        return data;
    }

    private void serveWebSocket(Socket socket, InputStream in, Map<String, String> headers) throws IOException {
        String accept;
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1));
            accept = Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) {
            throw new IOException(e);
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Session session = new Session(socket);
        sessions.add(session);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (running) {
                int b0 = in.read();
                if (b0 < 0) {
                    break;
                }
                int b1 = in.read();
                if (b1 < 0) {
                    break;
                }
                int opcode = b0 & 0x0f;
                boolean fin = (b0 & 0x80) != 0;
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = ((in.read() & 0xff) << 8) | (in.read() & 0xff);
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | (in.read() & 0xff);
                    }
                }
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] payload = readFully(in, (int) len);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                if (opcode == 0x8) {
                    session.writeFrame(0x8, payload);
                    break;
                } else if (opcode == 0x9) {
                    session.writeFrame(0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if (fin) {
                        String text = message.toString("UTF-8");
                        message.reset();
                        try {
                            handler.onText(session, text);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } finally {
            session.close();
        }
    }
}
