/*
 * Builds the MediaServer device and runs a file server on a port the system picks. The constructor
 * opens the socket and starts a daemon thread that accepts connections, handing each to its own
 * short-lived thread. That thread reads one request line, treats the decoded URL path as an
 * absolute file path, and answers with the file only when it lies inside the album folder, closing
 * the socket every time. getAddress joins this phone's address with the socket's port, so
 * renderers can be sent fetchable URLs.
 */
package com.selvetro.dlna.dms;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.selvetro.dlna.util.DlanManager;
import com.selvetro.joopic.manager.PhotoManager;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * This phone's media server for DLNA sharing: the cling LocalDevice (type MediaServer) that
 * DlanManager registers, and a small HTTP server that hands out the shared files, so a renderer
 * can fetch "http://" + getAddress() + file path.
 */
public class MediaServer {

    private static final String TAG = "selvetro";

    /**
     * Only getAddress uses this, to reach the Wi-Fi service.
     */
    private final Context mContext;
    private final LocalDevice mDevice;
    private final ServerSocket mServerSocket;

    public MediaServer(Context context, String nickName, URL iconUrl) throws IOException {
        mContext = context.getApplicationContext();
        UDN udn = UDN.uniqueSystemIdentifier("Joopic-MediaServer-" + nickName);
        mDevice = new LocalDevice(new DeviceIdentity(udn), new UDADeviceType("MediaServer", 1),
                new DeviceDetails(nickName), icons(iconUrl), null);
        // Port 0 makes the system choose a free port, so it can differ on each start; getAddress
        // reads it back with getLocalPort.
        mServerSocket = new ServerSocket(0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "dlna-media-server");
        // As a daemon, this thread does not keep the process from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The user's head picture as the device icon, when there is one.
     */
    private static Icon[] icons(URL iconUrl) {
        if (iconUrl == null) {
            return new Icon[0];
        }
        try {
            return new Icon[]{new Icon("image/jpeg", 48, 48, 24, iconUrl.toURI())};
        } catch (URISyntaxException e) {
            return new Icon[0];
        }
    }

    public LocalDevice getDevice() {
        return mDevice;
    }

    /**
     * ip:port of the file server, with this phone's Wi-Fi address.
     */
    public String getAddress() {
        String host = DlanManager.getHostAddress();
        if (host == null) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            // getIpAddress packs the first octet in the lowest byte: 0x0101A8C0 gives 192.168.1.1.
            // The & 0xff mask removes the sign bits that >> carries in.
            host = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        return host + ":" + mServerSocket.getLocalPort();
    }

    private void serve() {
        // The loop stops when accept throws, for example once the socket is closed, through the
        // return in the catch.
        while (!mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                // Each request runs on its own thread, so one slow download does not hold up other
                // clients.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                }, "dlna-media-request").start();
            } catch (IOException e) {
                Log.i(TAG, "media server stopped: " + e);
                return;
            }
        }
    }

    /**
     * Answers "GET /path" (or HEAD) with the file at that path, when it lies in the album folder.
     */
    private void handle(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            OutputStream out = socket.getOutputStream();
            // A null line, when the client closes before sending anything, becomes an empty array
            // and gets the 405 reply.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                return;
            }
            // URLDecoder also turns '+' into a space, and it throws IllegalArgumentException on a
            // bad % escape, which the second catch logs.
            String path = URLDecoder.decode(parts[1], "UTF-8");
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            File file = new File(path);
            Log.i(TAG, "media server request: " + path);
            // The canonical path resolves ".." and symbolic links before the prefix test. The
            // added separator rejects sibling folders: with the album at /a/Joopic,
            // /a/JoopicOld/x.jpg does not start with "/a/Joopic/", and the album folder itself
            // never matches.
            if (!file.isFile() || !file.canRead()
                    || !file.getCanonicalPath().startsWith(new File(PhotoManager.JOOPIC_ALBUM).getCanonicalPath() + File.separator)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                return;
            }
            // HEAD receives these same headers, including the full Content-Length, but no body.
            String header = "HTTP/1.1 200 OK\r\nContent-Type: " + contentType(file.getName())
                    + "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes("US-ASCII"));
            if (parts[0].equals("GET")) {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the file, which stops the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            Log.i(TAG, "media server request failed: " + e);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "media server request failed: " + e);
        } finally {
            // The socket is closed on every path, including the early 405 and 404 returns.
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unknown extensions get the generic octet-stream type; the match ignores case, so ".JPG" is
     * image/jpeg.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
