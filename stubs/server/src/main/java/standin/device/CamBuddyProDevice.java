package standin.device;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for a CamBuddy Pro controller with a camera attached (the device itself can't be had
 * here). It listens on one loopback address only, on the device's own ports: 8020 (the LAN
 * discovery probe: "discovery" is answered with "ssid=.. wsport=8090 mode=.. sn=.. blebind=..
 * dport=8090"), 8088 ("restart" answered "ok"), 8090 (the websocket ws://ip:8090/dslrcontrol with
 * the JSON commands, and plain HTTP on the same port: the photos' download, thumbnail and review
 * URLs, and /actions for the firmware upload and the Wi-Fi password), and a UDP port for live
 * view frames after "liveview-begin".
 * <p>
 * It keeps its own state and answers from it: an RSA key pair (the public key is what the cloud
 * keeps for the bound product; the bind command must carry "securty" encrypted with it), work
 * mode and Wi-Fi, battery, the camera's shooting parameters (what setconfig sets, getconfig
 * reads back), the photos on the card (a shot adds one, deleteimage removes it), trigger and
 * interval settings, firmware uploads (a firmware taken becomes the version it runs).
 * <p>
 * Over Bluetooth LE ({@link #bleWrite}, carried by the test's Bluetooth glue) it answers the
 * set-up commands: hwinfo, bind, groupinfo, apsinfo, setwifipasswd, groupmode (joining a router
 * in reach only with its password) and close. In cloud mode ({@link #goOnline}) it logs in to the
 * cloud's MQTT broker and answers the app's cloud requests there (asked to, it uploads its photos
 * to its owner's cloud storage, joins another router, keeps its cloud settings, downloads and
 * flashes firmware). "ftpupload" really uploads the newest photos to the FTP server the app names.
 * When an app has connected (bound), and when its state changes (live view, a bulb exposure, a
 * video, a trigger armed or off, an interval run started or ended), it pushes its state; during an
 * interval run it tells the count after each shot.
 * <p>
 * Any 127.x.y.z address works, so the app's LAN probe finds it when the phone's Wi-Fi address is
 * set to another 127.0.0.x (the probe scans the phone's /24); for the device's own access point
 * address (192.168.8.1 in the code) the app reads the "joopic.cambuddy.host" property.
 */
public class CamBuddyProDevice {

    public static final int DISCOVERY_PORT = 8020;
    public static final int RESTART_PORT = 8088;
    public static final int WS_PORT = 8090;
    /**
     * The key text the app encrypts in the bind command.
     */
    private static final String BIND_KEY = "securty";

    private static final Gson GSON = new Gson();

    // ===================== identity =====================
    public final String sn;
    public final String uuid;
    public final String hardwareId;
    private final KeyPair keys;

    // ===================== state (guarded by this) =====================
    public String ssid;
    public String mode = "master";
    public String apPassword = "12345678";
    public String nickname;
    public String autoradio = "0";
    public int vercode = 100;
    public String vername = "1.0.0";
    public String mcuVersion = "1.0";
    public int blebind = 1;
    public int charge = 0;
    public int cameraBattery = 85;
    public int controllerBattery = 60;
    public boolean cameraAttached = true;
    public String model = "EOS 5D Mark IV";
    public String vendor = "Canon";
    public String bridgeSsid = "";
    /**
     * Wi-Fi networks in reach: ssid → {security, signal, channel}; and the passwords they take.
     */
    public final Map<String, String[]> networksInReach = new LinkedHashMap<>();
    public final Map<String, String> routerPasswords = new HashMap<>();
    /**
     * The routers the device has joined, with the password it joined with (it joins them again
     * without being told the password).
     */
    public final Map<String, String> savedPasswords = new HashMap<>();
    /**
     * Bluetooth: open until the app sends "close"; the commands seen over it; the cloud settings
     * the app sent with cloud mode (userid, filter, autodelete, radio, radiodata).
     */
    public boolean bleOpen = true;
    public final List<String> bleCommandsSeen = new CopyOnWriteArrayList<>();
    public Map<String, Object> cloudSettings = new LinkedHashMap<>();
    /**
     * Camera parameters by name (AV, TV, ISO, ...); setconfig addresses them by path.
     */
    private final Map<String, Param> params = new LinkedHashMap<>();
    public final List<Photo> photos = new CopyOnWriteArrayList<>();
    /**
     * What the controller is doing now: ready, liveview, bulbshoot, video, intervalshoot, sound,
     * lighting, laser, radio, ...
     */
    public String status = "ready";
    public final Map<String, Object> statusData = new LinkedHashMap<>();
    private final Map<String, Object> initState = new LinkedHashMap<>();
    public int radioFrequency = 0;
    public int shootCount;
    /** The shots of the interval run going on (or the last one), and when it started (ms). */
    private int runShots;
    private long runStart;
    /**
     * The bulb exposure (s) of each shot of a bulb-ramping interval run, in order; the run's
     * interval seconds each last msPerSecond ms of the device's clock.
     */
    public final List<Float> exposures = new CopyOnWriteArrayList<>();
    public volatile long msPerSecond = 1000;
    public boolean pushback = true;
    public int zoomLevel = 1;
    public final List<String> commandsSeen = new CopyOnWriteArrayList<>();
    public final List<Firmware> firmwareUploads = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> ftpJobs = new CopyOnWriteArrayList<>();
    /**
     * The paths of the photo files served over HTTP, in order.
     */
    public final List<String> served = new CopyOnWriteArrayList<>();
    public long capacity = 32L * 1024 * 1024 * 1024;
    private int nextOid = 0x15000;
    private final long sessionStart = System.currentTimeMillis();

    // ===================== sockets =====================
    private String host;
    private ServerSocket discovery;
    private ServerSocket restart;
    private ServerSocket web;
    private DatagramSocket liveView;
    private volatile SocketAddress liveViewPeer;
    private volatile boolean running;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    /**
     * A camera parameter as getconfig reports it.
     */
    public static class Param {
        public final String name;
        public final String label;
        public final String path;
        public String value;
        public final List<String> choices;
        public int readonly;

        Param(String name, String label, String path, String value, String... choices) {
            this.name = name;
            this.label = label;
            this.path = path;
            this.value = value;
            this.choices = new ArrayList<>(Arrays.asList(choices));
        }
    }

    /**
     * A photo on the camera's card.
     */
    public static class Photo {
        public final String filedir;
        public final String filename;
        public final long oid;
        public final long mtime;
        public final byte[] data;

        Photo(String filedir, String filename, long oid, byte[] data) {
            this.filedir = filedir;
            this.filename = filename;
            this.oid = oid;
            this.mtime = System.currentTimeMillis() / 1000;
            this.data = data;
        }
    }

    /**
     * A firmware file the app uploaded to /actions.
     */
    public static class Firmware {
        public final String fileName;
        public final byte[] data;
        public final String md5;

        Firmware(String fileName, byte[] data, String md5) {
            this.fileName = fileName;
            this.data = data;
            this.md5 = md5;
        }
    }

    public CamBuddyProDevice(String sn) {
        this.sn = sn;
        this.uuid = "uuid-" + sn.toLowerCase(Locale.ROOT);
        this.hardwareId = "HW" + sn;
        this.ssid = "CBPro_" + sn.substring(Math.max(0, sn.length() - 4));
        this.nickname = ssid;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        params.put("mode", new Param("mode", "Shooting mode", "/main/capturesettings/autoexposuremode", "Manual",
                "Manual", "AV", "TV", "P", "Bulb"));
        params.get("mode").readonly = 1;
        params.put("AV", new Param("AV", "Aperture", "/main/capturesettings/aperture", "5.6",
                "2.8", "4", "5.6", "8", "11", "16"));
        params.put("TV", new Param("TV", "Shutter Speed", "/main/capturesettings/shutterspeed", "1/125",
                "bulb", "1", "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000"));
        params.put("ISO", new Param("ISO", "ISO Speed", "/main/imgsettings/iso", "100",
                "Auto", "100", "200", "400", "800", "1600", "3200"));
        params.put("EV", new Param("EV", "Exposure Compensation", "/main/capturesettings/exposurecompensation", "0",
                "-2", "-1", "0", "1", "2"));
        params.put("WhiteBalance", new Param("WhiteBalance", "WhiteBalance", "/main/imgsettings/whitebalance", "Auto",
                "Auto", "Daylight", "Shadow", "Cloudy", "Tungsten", "Fluorescent", "Flash"));
        params.put("ImageFormat", new Param("ImageFormat", "Image Format", "/main/imgsettings/imageformat", "RAW + Large Fine JPEG",
                "Large Fine JPEG", "RAW", "RAW + Large Fine JPEG"));
        params.put("MeteringMode", new Param("MeteringMode", "Metering Mode", "/main/capturesettings/meteringmode", "Evaluative",
                "Evaluative", "Partial", "Spot", "Center-weighted average"));
        params.put("DriveMode", new Param("DriveMode", "Drive Mode", "/main/capturesettings/drivemode", "Single",
                "Single", "Continuous high speed", "Continuous low speed", "Timer 10 sec", "Timer 2 sec"));
        params.put("FocusMode", new Param("FocusMode", "Focus Mode", "/main/capturesettings/focusmode", "One Shot",
                "One Shot", "AI Focus", "AI Servo", "Manual"));
        networksInReach.put("HomeRouter", new String[]{"WPA2", "80", "6"});
        networksInReach.put("OfficeNet", new String[]{"WPA2", "55", "11"});
        routerPasswords.put("HomeRouter", "homepass1");
        routerPasswords.put("OfficeNet", "officepass1");
    }

    // ===================== life =====================

    /**
     * Starts listening on host, which must be a loopback address (e.g. "127.0.0.7").
     */
    public synchronized CamBuddyProDevice start(String host) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress()) {
            throw new IllegalArgumentException("the device stand-in listens on loopback only: " + host);
        }
        this.host = host;
        discovery = listen(address, DISCOVERY_PORT);
        restart = listen(address, RESTART_PORT);
        web = listen(address, WS_PORT);
        liveView = new DatagramSocket(new InetSocketAddress(address, 0));
        running = true;
        daemon("cbpro-discovery", () -> acceptLoop(discovery, this::serveDiscovery));
        daemon("cbpro-restart", () -> acceptLoop(restart, this::serveRestart));
        daemon("cbpro-web", () -> acceptLoop(web, this::serveWeb));
        daemon("cbpro-liveview", this::liveViewLoop);
        return this;
    }

    public synchronized void stop() {
        running = false;
        if (isOnline()) {
            try {
                mqtt.disconnect();
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                // gone already
            }
        }
        for (Session s : sessions) {
            s.link.close();
        }
        closeQuietly(discovery);
        closeQuietly(restart);
        closeQuietly(web);
        if (liveView != null) {
            liveView.close();
        }
    }

    public String getHost() {
        return host;
    }

    /**
     * The public key as the cloud keeps it for the product: Base64 of the X.509 encoding.
     */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized String param(String name) {
        return params.get(name).value;
    }

    /** The user turns the camera's own dial: parameter name takes value (e.g. TV to "bulb"). */
    public synchronized void dial(String name, String value) {
        params.get(name).value = value;
    }

    /**
     * True while some app holds a bound websocket session.
     */
    public boolean hasBoundSession() {
        for (Session s : sessions) {
            if (s.bound) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a device-initiated frame (notification, pushback, ...) to every bound session.
     */
    public void push(Map<String, Object> frame) {
        String text = GSON.toJson(frame);
        for (Session s : sessions) {
            if (s.bound) {
                s.send(text);
            }
        }
    }

    private static ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        return socket;
    }

    private interface SocketServer {
        void serve(Socket socket) throws IOException;
    }

    private void acceptLoop(ServerSocket server, SocketServer handler) {
        while (running) {
            try {
                Socket socket = server.accept();
                daemon("cbpro-conn", () -> {
                    try {
                        handler.serve(socket);
                    } catch (IOException e) {
                        // the app went away
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // closed
                        }
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(ServerSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    // ===================== 8020 and 8088 =====================

    private void serveDiscovery(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (new String(buf, 0, n, StandardCharsets.UTF_8).trim().equals("discovery")) {
                String reply;
                synchronized (this) {
                    reply = "ssid=" + ssid + " wsport=" + WS_PORT + " mode=" + mode + " sn=" + sn
                            + " blebind=" + blebind + " dport=" + WS_PORT;
                }
                socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
            }
        }
    }

    private void serveRestart(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            boolean ok = new String(buf, 0, n, StandardCharsets.UTF_8).trim().equals("restart");
            if (ok) {
                synchronized (this) {
                    status = "ready";
                }
            }
            socket.getOutputStream().write((ok ? "ok" : "error").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        }
    }

    // ===================== 8090: HTTP and websocket =====================

    private void serveWeb(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        if (head == null) {
            return;
        }
        String[] lines = head.split("\r\n");
        String[] request = lines[0].split(" ");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && request[1].startsWith("/dslrcontrol")) {
            Session session = new Session(new WebSocketLink(socket, in, headers.get("sec-websocket-key")));
            sessions.add(session);
            try {
                session.run();
            } finally {
                sessions.remove(session);
                synchronized (this) {
                    if ("liveview".equals(status)) {
                        status = "ready";
                    }
                }
            }
            return;
        }
        byte[] body = new byte[0];
        if (headers.containsKey("content-length")) {
            body = new byte[Integer.parseInt(headers.get("content-length"))];
            int off = 0;
            while (off < body.length) {
                int n = in.read(body, off, body.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        answerHttp(socket.getOutputStream(), request[0], request[1], headers, body);
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? (matched + 1) : 0;
            if (matched == 4) {
                return new String(head.toByteArray(), StandardCharsets.ISO_8859_1).trim();
            }
        }
        return null;
    }

    private void answerHttp(OutputStream out, String method, String target, Map<String, String> headers, byte[] body) throws IOException {
        String path = target;
        Map<String, String> query = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int status = 404;
        String type = "text/plain";
        byte[] reply = "not found".getBytes(StandardCharsets.UTF_8);
        if (path.equals("/actions")) {
            String text = actions(method, query, headers.get("content-type"), body);
            status = text.equals("ok") ? 200 : 400;
            reply = text.getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(method) && (path.startsWith("/download/") || path.startsWith("/thumb/")
                || path.startsWith("/review/"))) {
            String rest = URLDecoder.decode(path.substring(path.indexOf('/', 1)), "UTF-8");
            Photo photo = findPhoto(rest.substring(0, rest.lastIndexOf('/')), rest.substring(rest.lastIndexOf('/') + 1));
            if (photo != null) {
                served.add(path);
                status = 200;
                type = "image/jpeg";
                reply = photo.data;
            }
        }
        String headText = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + reply.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(headText.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    /**
     * /actions: GET mode=wifipasswd&newpasswd=.. changes the access point password; a multipart
     * POST with "md5" and "file" is a firmware upload, taken when the md5 matches the file.
     */
    private synchronized String actions(String method, Map<String, String> query, String contentType, byte[] body) {
        if ("GET".equals(method)) {
            if ("wifipasswd".equals(query.get("mode"))) {
                String pwd = query.get("newpasswd");
                if (pwd == null || pwd.length() < 8 || pwd.length() > 63) {
                    return "error";
                }
                apPassword = pwd;
                return "ok";
            }
            return "error";
        }
        if (contentType == null || !contentType.contains("boundary=")) {
            return "error";
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String md5 = null;
        String fileName = null;
        byte[] file = null;
        for (byte[] part : splitParts(body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
            int sep = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (sep < 0) {
                continue;
            }
            String partHead = new String(part, 0, sep, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(part, sep + 4, Math.max(sep + 4, part.length - 2));
            if (partHead.contains("name=\"md5\"")) {
                md5 = new String(content, StandardCharsets.UTF_8).trim();
            } else if (partHead.contains("name=\"file\"")) {
                int fn = partHead.indexOf("filename=\"");
                fileName = fn < 0 ? "firmware.bin" : partHead.substring(fn + 10, partHead.indexOf('"', fn + 10));
                file = content;
            }
        }
        if (file == null || md5 == null || !md5.equalsIgnoreCase(md5Hex(file))) {
            return "md5 error";
        }
        firmwareUploads.add(new Firmware(fileName, file, md5));
        runFirmware(fileName);
        return "ok";
    }

    /** The device flashes a firmware file and runs it from its next start: joopic-firmware-&lt;name&gt;-&lt;code&gt;.bin. */
    private void runFirmware(String fileName) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("joopic-firmware-(.+)-(\\d+)\\.bin").matcher(fileName);
        if (m.matches()) {
            vername = m.group(1);
            vercode = Integer.parseInt(m.group(2));
        }
    }

    private static List<byte[]> splitParts(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            parts.add(Arrays.copyOfRange(body, start, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5Hex(byte[] data) {
        return hexDigest("MD5", data);
    }

    static String hexDigest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================== websocket commands =====================

    /**
     * One app connected on the websocket. Only controllerinfo and bind are answered before the
     * bind succeeded.
     */
    private final class Session {
        final WebSocketLink link;
        volatile boolean bound;

        Session(WebSocketLink link) {
            this.link = link;
        }

        void run() throws IOException {
            String text;
            while ((text = link.readText()) != null) {
                JsonObject cmd;
                try {
                    cmd = GSON.fromJson(text, JsonObject.class);
                } catch (RuntimeException e) {
                    continue;
                }
                if (cmd == null || !cmd.has("id")) {
                    continue;
                }
                String id = cmd.get("id").getAsString();
                commandsSeen.add(id);
                Map<String, Object> reply;
                String was;
                synchronized (CamBuddyProDevice.this) {
                    was = status;
                    reply = answer(this, id, cmd);
                }
                if (reply != null) {
                    send(GSON.toJson(reply));
                }
                if ("bind".equals(id) && bound) {
                    // The app has connected: the device tells it its state, as it does when it changes.
                    Map<String, Object> state;
                    synchronized (CamBuddyProDevice.this) {
                        state = stateFrame();
                    }
                    send(GSON.toJson(state));
                }
                if ("shoot".equals(id) && "ok".equals(reply.get("result")) && pushback) {
                    send(GSON.toJson(pushbackFrame(photos.get(photos.size() - 1))));
                }
                if ("bulbshoot".equals(id) || "video".equals(id) || !was.equals(status) && !"mcuupdate".equals(id)) {
                    // The exposure, video, live view, trigger or interval run changed the device's
                    // state: it tells its apps its new state.
                    synchronized (CamBuddyProDevice.this) {
                        reply = stateFrame();
                    }
                    push(reply);
                }
            }
        }

        void send(String text) {
            try {
                link.sendText(text);
            } catch (IOException e) {
                link.close();
            }
        }
    }

    /**
     * Runs an interval shoot: one shot an interval ("hh:mm:ss") until count shots are taken (or the
     * duration is over; a count of -1 runs until the app turns it off); with bulb ramping, each
     * segment's shots in order, the exposure on its curve from bulbstart to bulbend. After each shot
     * it tells its apps the run's count so far; a run that ends on its own leaves the device ready,
     * and it tells its apps the last count and its new state.
     */
    private void runInterval(JsonObject cmd) {
        long pause = seconds(str(cmd, "interval")) * msPerSecond;
        boolean timed = !cmd.has("count");
        runShots = 0;
        runStart = System.currentTimeMillis();
        com.google.gson.JsonArray segments = cmd.has("bulbramping")
                ? cmd.getAsJsonObject("bulbramping").getAsJsonArray("segments") : null;
        int count = cmd.has("count") ? num(cmd, "count", 0)
                : (int) (seconds(str(cmd, "duration")) / Math.max(1, seconds(str(cmd, "interval"))));
        daemon("cbpro-interval", () -> {
            if (segments == null) {
                for (int i = 0; (count < 0 || i < count) && "intervalshoot".equals(status); i++) {
                    intervalShot(timed);
                    try {
                        Thread.sleep(Math.max(pause, msPerSecond));
                    } catch (InterruptedException stopped) {
                        return;
                    }
                }
            }
            for (JsonElement e : segments == null ? new com.google.gson.JsonArray() : segments) {
                JsonObject s = e.getAsJsonObject();
                float start = s.get("bulbstart").getAsFloat();
                float end = s.get("bulbend").getAsFloat();
                int shots = s.get("bulbcount").getAsInt();
                for (int i = 0; i < shots && "intervalshoot".equals(status); i++) {
                    float t = shots > 1 ? i / (float) (shots - 1) : 1;
                    t = "accelerate".equals(str(s, "mode")) ? t * t : "decelerate".equals(str(s, "mode")) ? 1 - (1 - t) * (1 - t) : t;
                    exposures.add(start + (end - start) * t);
                    intervalShot(timed);
                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException stopped) {
                        return;
                    }
                }
            }
            Map<String, Object> last;
            Map<String, Object> state;
            synchronized (this) {
                if (!"intervalshoot".equals(status)) {
                    return;
                }
                last = intervalFrame(timed, null);
                status = "ready";
                statusData.clear();
                state = stateFrame();
            }
            push(last);
            push(state);
        });
    }

    /** A shot of an interval run, and the run's count so far told to the apps. */
    private void intervalShot(boolean timed) {
        Map<String, Object> frame;
        synchronized (this) {
            takePhoto();
            runShots++;
            frame = intervalFrame(timed, "ok");
        }
        push(frame);
    }

    /**
     * The interval run's progress: on, the count so far and the shot's state after a shot; off,
     * the count and no shot state at the run's end. A timed run also tells its seconds so far.
     */
    private Map<String, Object> intervalFrame(boolean timed, String shootstate) {
        Map<String, Object> r = reply("intervalshoot", "ok");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", shootstate == null ? "off" : "on");
        d.put("shootcount", runShots);
        d.put("shootcount_error", 0);
        if (shootstate != null) {
            d.put("shootstate", shootstate);
        }
        if (timed) {
            d.put("duration", runSeconds());
        }
        r.put("detail", d);
        return r;
    }

    /** The seconds of the device's clock since the interval run started. */
    private long runSeconds() {
        return (System.currentTimeMillis() - runStart) / Math.max(1, msPerSecond);
    }

    /** The seconds of "hh:mm:ss" (or of a plain number of seconds). */
    private static long seconds(String hms) {
        long seconds = 0;
        for (String part : (hms == null ? "0" : hms).split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }

    private static String str(JsonObject cmd, String key) {
        JsonElement e = cmd.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static int num(JsonObject cmd, String key, int fallback) {
        try {
            String s = str(cmd, key);
            return s == null ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> reply(String id, String result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("result", result);
        return r;
    }

    private static Map<String, Object> error(String id, int errcode, String text) {
        Map<String, Object> r = reply(id, "error");
        r.put("errcode", errcode);
        r.put("detail", text);
        return r;
    }

    /** The device's state, as "state" answers it and as the device pushes it on connect and when it changes. */
    private Map<String, Object> stateFrame() {
        Map<String, Object> r = reply("state", "ok");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("data", new LinkedHashMap<>(statusData));
        d.put("model", cameraAttached ? model : "");
        d.put("vendor", cameraAttached ? vendor : "");
        d.put("shootcount", runShots);
        d.put("duration", "intervalshoot".equals(status) ? runSeconds() : 0);
        d.put("sessionid", Long.toHexString(sessionStart));
        r.put("detail", d);
        return r;
    }

    private Map<String, Object> answer(Session session, String id, JsonObject cmd) {
        if (!session.bound && !"controllerinfo".equals(id) && !"bind".equals(id)) {
            return error(id, -1, "not bound");
        }
        Map<String, Object> r = reply(id, "ok");
        Map<String, Object> d = new LinkedHashMap<>();
        switch (id) {
            case "controllerinfo":
                d.put("passwd", apPassword);
                d.put("vercode", vercode);
                d.put("vername", vername);
                d.put("apip", host);
                d.put("apssid", "single".equals(mode) ? ssid : bridgeSsid);
                d.put("sessionid", Long.toHexString(sessionStart));
                d.put("sn", sn);
                d.put("blebind", blebind);
                break;
            case "bind":
                if (bindKeyMatches(str(cmd, "key"), str(cmd, "value"))) {
                    session.bound = true;
                    d.put("uuid", uuid);
                    d.put("sn", sn);
                    d.put("signature", sign(uuid));
                    d.put("vercode", vercode);
                    d.put("vername", vername);
                    d.put("status", "ok");
                    d.put("errcode", 0);
                } else {
                    r.put("result", "error");
                    d.put("status", "error");
                    d.put("errcode", 1);
                }
                break;
            case "batterylevel":
                d.put("charge", charge);
                d.put("camera", cameraBattery + "%");
                d.put("controller", controllerBattery + "%");
                break;
            case "camera":
                if (!cameraAttached) {
                    return error(id, 1, "no camera");
                }
                return r;
            case "datetime":
                return r;
            case "state":
                return stateFrame();
            case "getconfig":
                for (Map.Entry<String, Param> e : params.entrySet()) {
                    Param p = e.getValue();
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("name", p.name);
                    c.put("label", p.label);
                    c.put("type", "RADIO");
                    c.put("value", p.value);
                    c.put("path", p.path);
                    c.put("choices", p.choices);
                    c.put("readonly", p.readonly);
                    c.put("choice num", p.choices.size());
                    d.put(e.getKey(), c);
                }
                d.put("inbulb", "bulb".equalsIgnoreCase(params.get("TV").value));
                break;
            case "setconfig": {
                String path = str(cmd, "name");
                String value = str(cmd, "value");
                r.put("path", path);
                r.put("value", value);
                for (Param p : params.values()) {
                    if (p.path.equals(path)) {
                        if (p.readonly == 0 && p.choices.contains(value)) {
                            p.value = value;
                            return r;
                        }
                        break;
                    }
                }
                r.put("result", "error");
                return r;
            }
            case "getproperty":
            case "setproperty": {
                String name = str(cmd, "propname");
                if ("setproperty".equals(id)) {
                    String value = str(cmd, "propvalue");
                    if ("nickname".equals(name)) {
                        nickname = value;
                    } else if ("autoradio".equals(name)) {
                        autoradio = value;
                    } else {
                        return error(id, 1, "unknown property");
                    }
                }
                r.put("propname", name);
                r.put("propvalue", "nickname".equals(name) ? nickname : autoradio);
                return r;
            }
            case "liveview":
                if ("on".equals(str(cmd, "value"))) {
                    if ("video".equals(status) || "bulbshoot".equals(status)) {
                        return error(id, 301, status);
                    }
                    status = "liveview";
                    d.put("status", "on");
                    d.put("host", host);
                    d.put("port", liveView.getLocalPort());
                    d.put("errcode", 0);
                } else {
                    // Turning live view off ends live view only, not a running exposure or video.
                    status = "liveview".equals(status) ? "ready" : status;
                    liveViewPeer = null;
                    d.put("status", "off");
                }
                break;
            case "lvudpinfo":
                d.put("host", host);
                d.put("port", liveView.getLocalPort());
                break;
            case "dislvudp":
                liveViewPeer = null;
                r.put("errcode", 0);
                return r;
            case "focus":
                r.put("result", "just");
                return r;
            case "focusframe":
            case "focusring":
                return r;
            case "trimfocus":
            case "zoom": {
                if ("zoom".equals(id)) {
                    zoomLevel = "in".equals(str(cmd, "value")) ? Math.min(zoomLevel * 2, 10) : Math.max(zoomLevel / 2, 1);
                    r.put("result", zoomLevel);
                }
                r.put("ww", num(cmd, "ww", 0));
                r.put("wh", num(cmd, "wh", 0));
                r.put("px", num(cmd, "px", 0));
                r.put("py", num(cmd, "py", 0));
                return r;
            }
            case "shoot": {
                if (!cameraAttached) {
                    return error(id, -1, "no camera");
                }
                Photo p = takePhoto();
                fillPhoto(d, p);
                break;
            }
            case "bulbshoot":
                if ("on".equals(str(cmd, "value"))) {
                    status = "bulbshoot";
                    statusData.put("exposuretime", num(cmd, "exposuretime", -1));
                    d.put("status", "on");
                } else {
                    status = "ready";
                    statusData.clear();
                    fillPhoto(d, takePhoto());
                    d.put("status", "off");
                }
                break;
            case "video":
                if ("on".equals(str(cmd, "value"))) {
                    if ("video".equals(status)) {
                        r.put("result", "error");
                        d.put("status", "already recording");
                        break;
                    }
                    status = "video";
                    d.put("status", "on");
                } else {
                    status = "ready";
                    d.put("status", "off");
                }
                break;
            case "intervalshoot":
            case "sound":
            case "lighting":
            case "laser":
            case "radio":
            case "envsound":
            case "envlight": {
                boolean on = "on".equals(str(cmd, "value"));
                if (on) {
                    status = id;
                    statusData.clear();
                    for (Map.Entry<String, JsonElement> e : cmd.entrySet()) {
                        if (!"id".equals(e.getKey())) {
                            statusData.put(e.getKey(), str(cmd, e.getKey()));
                        }
                    }
                    if ("intervalshoot".equals(id)) {
                        runInterval(cmd);
                    }
                } else if (id.equals(status)) {
                    status = "ready";
                    statusData.clear();
                }
                if (id.startsWith("env")) {
                    d.put("value", on ? 42 : 0);
                } else {
                    d.put("status", on ? "on" : "off");
                    if ("intervalshoot".equals(id)) {
                        d.put("shootcount", runShots);
                        d.put("shootcount_error", 0);
                    }
                }
                break;
            }
            case "radiofreq":
                d.put("frequency", radioFrequency);
                break;
            case "setradiofreq":
            case "manualradio": {
                int f = num(cmd, "setradiofreq".equals(id) ? "value" : "frequency", -1);
                if (f < 0 || f > 15) {
                    return error(id, 1, "frequency out of range");
                }
                radioFrequency = f;
                d.put("frequency", f);
                break;
            }
            case "initstate": {
                initState.clear();
                initState.put("state", str(cmd, "state"));
                if (cmd.has("data") && cmd.get("data").isJsonObject()) {
                    initState.put("data", GSON.fromJson(cmd.get("data"), Map.class));
                }
                return r;
            }
            case "getinitstate":
                d.put("state", initState.containsKey("state") ? initState.get("state") : "default");
                d.put("data", initState.containsKey("data") ? initState.get("data") : new LinkedHashMap<>());
                break;
            case "filelist": {
                int start = num(cmd, "start", 0);
                int count = num(cmd, "count", 20);
                List<Map<String, Object>> images = new ArrayList<>();
                List<Photo> newestFirst = new ArrayList<>(photos);
                java.util.Collections.reverse(newestFirst);
                int end = Math.min(newestFirst.size(), start + count);
                for (int i = start; i < end; i++) {
                    Photo p = newestFirst.get(i);
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("filename", p.filename);
                    f.put("filesize", p.data.length);
                    f.put("mtime", p.mtime);
                    f.put("filedir", p.filedir);
                    f.put("oid", p.oid);
                    f.put("thumburl", url("thumb", p));
                    f.put("downloadurl", url("download", p));
                    f.put("reviewurl", url("review", p));
                    images.add(f);
                }
                d.put("start", start);
                d.put("end", end);
                d.put("next", end < newestFirst.size() ? end : -1);
                d.put("images", images);
                break;
            }
            case "storageinfo": {
                long used = 0;
                for (Photo p : photos) {
                    used += p.data.length;
                }
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("capacity", capacity);
                slot.put("freebytes", capacity - used);
                slot.put("slot", "1");
                slot.put("freeimages", (int) Math.min(Integer.MAX_VALUE, (capacity - used) / (25L * 1024 * 1024)));
                d.put("/store_00010001", slot);
                break;
            }
            case "deleteimage": {
                Photo p = findPhoto(str(cmd, "filedir"), str(cmd, "filename"));
                if (p == null) {
                    return error(id, 1, "no such file");
                }
                photos.remove(p);
                r.put("filename", p.filename);
                return r;
            }
            case "pushback":
                pushback = "on".equals(str(cmd, "value"));
                d.put("status", pushback ? "on" : "off");
                break;
            case "apsinfo": {
                Map<String, Object> list = new LinkedHashMap<>();
                for (Map.Entry<String, String[]> e : networksInReach.entrySet()) {
                    list.put(e.getKey(), Arrays.asList(e.getValue()));
                }
                d.put("status", list);
                break;
            }
            case "apsetting":
                if ("on".equals(str(cmd, "value"))) {
                    String want = str(cmd, "ssid");
                    if (want == null || !networksInReach.containsKey(want)) {
                        r.put("result", "error");
                        d.put("status", "not found");
                        break;
                    }
                    String password = str(cmd, "password");
                    if (password == null || !password.equals(routerPasswords.get(want))) {
                        // The router refuses any other password: the device stays where it was.
                        r.put("result", "error");
                        d.put("status", "wrong password");
                        break;
                    }
                    bridgeSsid = want;
                    savedPasswords.put(want, password);
                    d.put("status", "on");
                } else {
                    bridgeSsid = "";
                    d.put("status", "off");
                }
                break;
            case "bluetooth":
                return r;
            case "modeconfig": {
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("mode", mode);
                Map<String, Object> slave = new LinkedHashMap<>();
                slave.put("latest", bridgeSsid);
                slave.put("ssids", new ArrayList<>(networksInReach.keySet()));
                slave.put("wired", 0);
                config.put("slave", slave);
                r.put("config", config);
                return r;
            }
            case "restoremode": {
                String want = str(cmd, "mode");
                if (!Arrays.asList("single", "master", "slave", "cloud").contains(want)) {
                    d.put("errcode", 1);
                    d.put("detail", "unknown mode");
                    r.put("result", "error");
                    break;
                }
                mode = want;
                d.put("errcode", 0);
                d.put("detail", mode);
                break;
            }
            case "nr":
                return r;
            case "mcuupdate":
                status = "on".equals(str(cmd, "value")) ? "mcuupdate" : "ready";
                return r;
            case "mcuversion":
                r.put("version", mcuVersion);
                pushMcuVersion(); // the app reads the version from the notification
                return r;
            case "ftpupload": {
                if ("on".equals(str(cmd, "value"))) {
                    Map<String, Object> job = new LinkedHashMap<>();
                    for (String k : new String[]{"host", "port", "user", "password", "filedir", "count", "camerainfo"}) {
                        job.put(k, str(cmd, k));
                    }
                    ftpJobs.add(job);
                    List<Photo> newestFirst = new ArrayList<>(photos);
                    java.util.Collections.reverse(newestFirst);
                    List<Photo> batch = newestFirst.subList(0, Math.min(newestFirst.size(), Math.max(0, num(cmd, "count", 0))));
                    daemon("cbpro-ftp", () -> ftpUpload(job, new ArrayList<>(batch)));
                    d.put("status", "on");
                } else {
                    d.put("status", "off");
                }
                d.put("errcode", 0);
                r.put("value", str(cmd, "value"));
                break;
            }
            default:
                return error(id, 404, "unknown command");
        }
        r.put("detail", d);
        return r;
    }

    /**
     * Uploads batch to the FTP server of job (host, port, user, password, filedir), one file
     * after another, and reports each result to the bound apps as an "ftpupload" frame with the
     * current file and the totals; the last frame says "off".
     */
    private void ftpUpload(Map<String, Object> job, List<Photo> batch) {
        int success = 0;
        int error = 0;
        long size = 0;
        for (Photo p : batch) {
            size += p.data.length;
        }
        for (int i = 0; i < batch.size(); i++) {
            Photo p = batch.get(i);
            try {
                String user = URLEncoder.encode(String.valueOf(job.get("user")), "UTF-8");
                String password = URLEncoder.encode(String.valueOf(job.get("password")), "UTF-8");
                String dir = String.valueOf(job.get("filedir")).replaceAll("^/+|/+$", "");
                java.net.URLConnection c = new java.net.URL("ftp://" + user + ":" + password + "@" + job.get("host") + ":"
                        + job.get("port") + "/" + (dir.isEmpty() ? "" : dir + "/") + p.filename + ";type=i").openConnection();
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(p.data);
                }
                success++;
            } catch (IOException e) {
                error++;
            }
            Map<String, Object> f = reply("ftpupload", "ok");
            f.put("value", "on");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("status", i == batch.size() - 1 ? "off" : "on");
            detail.put("errcode", error);
            f.put("detail", detail);
            Map<String, Object> current = new LinkedHashMap<>();
            current.put("progress", 100);
            current.put("filesize", p.data.length);
            current.put("index", i + 1);
            f.put("current", current);
            Map<String, Object> total = new LinkedHashMap<>();
            total.put("count", batch.size());
            total.put("size", size);
            total.put("success", success);
            total.put("error", error);
            f.put("total", total);
            push(f);
        }
    }

    private boolean bindKeyMatches(String key, String value) {
        if (!BIND_KEY.equals(key) || value == null) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
            return BIND_KEY.equals(plain);
        } catch (Exception e) {
            return false;
        }
    }

    private String sign(String text) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================== MCU bootloader (legacy Nordic DFU over BLE) =====================

    /**
     * While the app has put the MCU in update mode ("mcuupdate"), its bootloader advertises as
     * "DfuTarg" and takes an image: START_DFU [1] then the image size (uint32 LE) on the packet
     * characteristic, RECEIVE_FIRMWARE_IMAGE [3] then the image, VALIDATE [4], ACTIVATE_AND_RESET
     * [5]; each step is answered on the control point with [16, op code, 1 = success / 6 = failed].
     * After the reset the MCU runs the image received: its version is the text the image starts
     * with (up to the first 0 byte), told to the app with an "mcu_version" notification.
     */
    public final List<byte[]> mcuImages = new CopyOnWriteArrayList<>();
    private ByteArrayOutputStream dfuImage;
    private long dfuSize = -1;

    public synchronized boolean inMcuBootloader() {
        return "mcuupdate".equals(status);
    }

    /** A write to the DFU control point; returns the response to notify, or null. */
    public synchronized byte[] dfuControl(byte[] value) {
        int op = value[0] & 0xff;
        switch (op) {
            case 1:
                dfuSize = -1;
                dfuImage = null;
                return null;
            case 3:
                dfuImage = new ByteArrayOutputStream();
                return null;
            case 4:
                return new byte[]{16, 4, (byte) (dfuImage != null && dfuImage.size() == dfuSize ? 1 : 6)};
            case 5:
                byte[] image = dfuImage.toByteArray();
                mcuImages.add(image);
                int end = 0;
                while (end < image.length && image[end] != 0) {
                    end++;
                }
                mcuVersion = new String(image, 0, end, StandardCharsets.US_ASCII);
                status = "ready";
                pushMcuVersion();
                return null;
            default: // 6, system reset: back to the old image
                status = "ready";
                dfuImage = null;
                return null;
        }
    }

    /** Tells the bound app the MCU's version, as the device does after an MCU start or when asked. */
    private void pushMcuVersion() {
        Map<String, Object> n = reply("notification", "ok");
        n.put("eventid", "mcu");
        n.put("eventstate", "mcu_version");
        n.put("eventdata", mcuVersion);
        push(n);
    }

    /** A write to the DFU packet characteristic; returns the response to notify, or null. */
    public synchronized byte[] dfuPacket(byte[] value) {
        if (dfuImage == null) {
            dfuSize = (value[0] & 0xff) | (value[1] & 0xff) << 8 | (value[2] & 0xff) << 16 | (long) (value[3] & 0xff) << 24;
            return new byte[]{16, 1, (byte) (dfuSize > 0 ? 1 : 6)};
        }
        dfuImage.write(value, 0, value.length);
        return dfuImage.size() < dfuSize ? null : new byte[]{16, 3, (byte) (dfuImage.size() == dfuSize ? 1 : 6)};
    }

    // ===================== Bluetooth LE =====================

    /**
     * BLE packet size: the app writes a header "length:N" padded with '$' to 19 bytes, then the
     * command in 19-byte packets; the device answers with notifications of the same shape.
     */
    private static final int BLE_PACKET = 19;
    private final ByteArrayOutputStream bleIn = new ByteArrayOutputStream();
    private int bleExpected = -1;

    /**
     * One packet the app wrote to the device's BLE write characteristic. Returns the packets the
     * device notifies in answer: none until a whole command has arrived.
     */
    public synchronized List<byte[]> bleWrite(byte[] packet) {
        String text = new String(packet, StandardCharsets.UTF_8);
        if (text.startsWith("length:") && text.indexOf('$') > 0) {
            bleExpected = Integer.parseInt(text.substring(7, text.indexOf('$')));
            bleIn.reset();
            return new ArrayList<>();
        }
        bleIn.write(packet, 0, packet.length);
        if (bleExpected < 0 || bleIn.size() < bleExpected) {
            return new ArrayList<>();
        }
        String json = new String(bleIn.toByteArray(), 0, bleExpected, StandardCharsets.UTF_8);
        bleExpected = -1;
        JsonObject cmd = GSON.fromJson(json, JsonObject.class);
        String name = str(cmd, "cmd");
        bleCommandsSeen.add(name);
        Map<String, Object> reply = bleAnswer(name, cmd);
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        List<byte[]> out = new ArrayList<>();
        out.add(padded(("length:" + body.length).getBytes(StandardCharsets.UTF_8)));
        for (int at = 0; at < body.length; at += BLE_PACKET) {
            out.add(padded(Arrays.copyOfRange(body, at, Math.min(body.length, at + BLE_PACKET))));
        }
        return out;
    }

    private static byte[] padded(byte[] part) {
        byte[] p = Arrays.copyOf(part, BLE_PACKET);
        Arrays.fill(p, part.length, BLE_PACKET, (byte) '$');
        return p;
    }

    private Map<String, Object> bleAnswer(String name, JsonObject cmd) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("cmd", name);
        r.put("retcode", 200);
        switch (name == null ? "" : name) {
            case "hwinfo":
                r.put("sn", sn);
                r.put("uuid", uuid);
                r.put("ssid", ssid);
                r.put("vername", vername);
                r.put("vercode", vercode);
                r.put("mode", mode);
                r.put("blebind", blebind);
                r.put("mcu_version", mcuVersion);
                r.put("apssid", bridgeSsid);
                break;
            case "bind":
                blebind = 1;
                break;
            case "close":
                bleOpen = false;
                // Set up for cloud mode, the device now goes online through its router.
                if ("cloud".equals(mode) && cloudUrl != null && brokerUri != null) {
                    daemon("cbpro-cloud", () -> {
                        try {
                            goOnline();
                        } catch (IOException e) {
                            // stays offline
                        }
                    });
                }
                break;
            case "groupinfo":
                r.put("mode", mode);
                r.put("apssid", "single".equals(mode) ? "" : bridgeSsid);
                r.put("apip", host);
                r.put("deviceSsid", ssid);
                if ("cloud".equals(mode)) {
                    r.put("cloud", cloudSettings);
                }
                break;
            case "apsinfo": {
                Map<String, Object> list = new LinkedHashMap<>();
                for (Map.Entry<String, String[]> e : networksInReach.entrySet()) {
                    list.put(e.getKey(), Arrays.asList(e.getValue()));
                }
                r.put("apslist", list);
                break;
            }
            case "setwifipasswd": {
                String pwd = str(cmd, "newpasswd");
                if (pwd == null || pwd.length() < 8 || pwd.length() > 63) {
                    r.put("retcode", 400);
                } else {
                    apPassword = pwd;
                }
                break;
            }
            case "groupmode": {
                String want = str(cmd, "mode");
                String wifi = str(cmd, "ssid");
                if ("single".equals(want)) {
                    mode = want;
                    bridgeSsid = "";
                } else if (Arrays.asList("master", "slave", "cloud").contains(want) && wifi != null
                        && networksInReach.containsKey(wifi)
                        && (!cmd.has("password") || str(cmd, "password").equals(routerPasswords.get(wifi)))) {
                    mode = want;
                    bridgeSsid = wifi;
                    if (cmd.has("password")) {
                        savedPasswords.put(wifi, str(cmd, "password"));
                    }
                    cloudSettings = "cloud".equals(want) && cmd.has("cloud")
                            ? GSON.fromJson(cmd.get("cloud"), Map.class) : new LinkedHashMap<>();
                    r.put("ssid", wifi);
                    r.put("apip", host);
                } else {
                    r.put("retcode", 500);
                }
                break;
            }
            default:
                r.put("retcode", 404);
        }
        return r;
    }

    // ===================== cloud mode (MQTT) =====================

    /**
     * Factory settings for cloud mode: the cloud's base URL and its MQTT broker (for runs and
     * tests, the stand-ins on this machine).
     */
    public String cloudUrl;
    public String brokerUri;
    private org.eclipse.paho.client.mqttv3.MqttClient mqtt;
    public final List<String> cloudRequestsSeen = new CopyOnWriteArrayList<>();
    /** The photos uploaded to the owner's cloud storage; the token the cloud gave the device. */
    public final List<Photo> cloudUploaded = new CopyOnWriteArrayList<>();
    private String cloudToken;
    /**
     * The photos waiting to go up, in order (one goes up each second of the device's clock,
     * msPerSecond), and whether the device is uploading them.
     */
    public final List<Photo> cloudBatch = new CopyOnWriteArrayList<>();
    private boolean cloudUploading;
    /** The firmware downloaded in cloud mode and checked, waiting to be flashed; whether a download runs. */
    public volatile Firmware cloudFirmware;
    private volatile boolean firmwareDownloading;
    private String cloudTopic;

    /**
     * What the device does in cloud mode once on its router: it proves its key to the cloud
     * ("products/cloudtoken"), gets its owner's id and a broker token, connects to the broker and
     * takes the app's requests on /user/&lt;owner&gt;/device/&lt;label&gt;/app/#, answering on
     * .../cambuddy/&lt;reply&gt;.
     */
    public void goOnline() throws IOException {
        Map<String, Object> ask = new LinkedHashMap<>();
        ask.put("ProductSn", sn);
        ask.put("Signature", sign(sn));
        JsonObject login = cloudPost("products/cloudtoken", "application/json", GSON.toJson(ask).getBytes(StandardCharsets.UTF_8));
        String topic = "/user/" + login.get("UserId").getAsString() + "/device/" + ssid + "/";
        cloudTopic = topic;
        cloudToken = login.get("Token").getAsString();
        try {
            org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
            options.setUserName(login.get("UserId").getAsString());
            options.setPassword(login.get("Token").getAsString().toCharArray());
            options.setCleanSession(true);
            mqtt = new org.eclipse.paho.client.mqttv3.MqttClient(brokerUri, ssid + "#device",
                    new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
            mqtt.connect(options);
            mqtt.subscribe(topic + "app/#", (t, message) -> {
                String name = t.substring(t.lastIndexOf('/') + 1);
                cloudRequestsSeen.add(name);
                Map<String, Object> reply;
                synchronized (this) {
                    reply = cloudAnswer(name, new String(message.getPayload(), StandardCharsets.UTF_8));
                }
                if (reply != null) {
                    String replyTopic = topic + "cambuddy/" + reply.remove("topic");
                    daemon("cbpro-mqtt-reply", () -> publishCloud(replyTopic, reply));
                }
            });
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new IOException(e);
        }
    }

    private void publishCloud(String topic, Map<String, Object> reply) {
        try {
            mqtt.publish(topic, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), 0, false);
            if ("cloud_exit".equals(topic.substring(topic.lastIndexOf('/') + 1))) {
                mqtt.disconnect();
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // the broker went away
        }
    }

    /**
     * The answer to the app's cloud request name (with its payload), with the reply topic under
     * "topic"; null for none.
     */
    private Map<String, Object> cloudAnswer(String name, String payload) {
        Map<String, Object> r = new LinkedHashMap<>();
        long used = 0;
        long uploadedSize = 0;
        for (Photo p : photos) {
            used += p.data.length;
            uploadedSize += cloudUploaded.contains(p) ? p.data.length : 0;
        }
        switch (name) {
            case "cloud_battery":
                r.put("topic", "cloud_battery");
                r.put("charge", charge);
                r.put("camera", cameraBattery + "%");
                r.put("controller", controllerBattery + "%");
                return r;
            case "cloud_state":
                r.put("topic", "cloud_state");
                r.put("model", cameraAttached ? model : "");
                r.put("vendor", cameraAttached ? vendor : "");
                r.put("uploaded", cloudUploaded.size());
                r.put("wait_upload", photos.size() - cloudUploaded.size());
                r.put("wait_upload_size", used - uploadedSize);
                r.put("uploaded_size", uploadedSize);
                r.put("count_cloud_upload", cloudBatch.size());
                r.put("freeSpace", capacity - used);
                r.put("totalSpace", capacity);
                r.put("apssid", bridgeSsid);
                r.put("vercode", vercode);
                r.put("vername", vername);
                r.put("keepalive", 30);
                return r;
            case "set_cloud": {
                // It keeps the settings and answers with the ones it keeps now.
                Map<String, Object> settings = GSON.fromJson(payload, Map.class);
                cloudSettings = settings != null ? settings : cloudSettings;
                return cloudAnswer("cloud_config", payload);
            }
            case "cloud_config":
                r.put("topic", "cloud_config");
                r.putAll(cloudSettings);
                return r;
            case "cloud_aplist":
                r.put("topic", "cloud_aplist");
                r.put("latest", bridgeSsid);
                r.put("ssids", new ArrayList<>(networksInReach.keySet()));
                return r;
            case "uploadall_cloud": {
                // The photos not yet uploaded, shot in the window (the app's local wall-clock
                // seconds), of the kinds the filter asks for (all are JPEG here; 2 is RAW only).
                JsonObject ask = GSON.fromJson(payload, JsonObject.class);
                long offset = java.util.TimeZone.getDefault().getRawOffset() / 1000;
                List<Photo> batch = new ArrayList<>();
                for (Photo p : photos) {
                    long shot = p.mtime + offset;
                    if (!cloudUploaded.contains(p) && !cloudBatch.contains(p) && num(ask, "filter", 1) != 2
                            && shot >= ask.get("starttime").getAsLong() && shot <= ask.get("endtime").getAsLong()) {
                        batch.add(p);
                    }
                }
                cloudBatch.addAll(batch);
                if (!cloudUploading && !cloudBatch.isEmpty()) {
                    cloudUploading = true;
                    daemon("cbpro-cloud-upload", this::uploadToCloud);
                }
                r.put("topic", "cloud_uploadall");
                r.put("state", "ready:" + batch.size());
                return r;
            }
            case "cancel_upload_cloud":
                // The photos still waiting stay on the card; the device tells the app its new state.
                cloudBatch.clear();
                return cloudAnswer("cloud_state", payload);
            case "updateap_cloud": {
                // It joins a router in reach with the password given, or with the one it joined
                // it with before.
                JsonObject ask = GSON.fromJson(payload, JsonObject.class);
                String wifi = ask == null ? null : str(ask, "ssid");
                String password = ask != null && ask.has("password") ? str(ask, "password") : savedPasswords.get(wifi);
                r.put("topic", "cloud_updateap");
                if (wifi == null || wifi.isEmpty()) {
                    r.put("state", "no ssid");
                } else if (wifi.equals(bridgeSsid)) {
                    r.put("state", "current");
                } else if (!networksInReach.containsKey(wifi)) {
                    r.put("state", "no list");
                } else if (password == null || !password.equals(routerPasswords.get(wifi))) {
                    r.put("state", "no password");
                } else {
                    bridgeSsid = wifi;
                    savedPasswords.put(wifi, password);
                    r.put("state", "ready");
                }
                return r;
            }
            case "downloadfm_cloud": {
                JsonObject ask = GSON.fromJson(payload, JsonObject.class);
                if (num(ask, "download", 1) != 0) {
                    firmwareDownloading = true;
                    daemon("cbpro-cloud-firmware", () -> downloadFirmware(str(ask, "url"), str(ask, "md5info")));
                    return null;
                }
                firmwareDownloading = false;
                r.put("topic", "cloud_downloadfm");
                r.put("state", "stopped");
                r.put("download", 0);
                r.put("errcode", 0);
                return r;
            }
            case "upgradefm_cloud":
                r.put("topic", "cloud_upgradefm");
                if (cloudFirmware == null) {
                    r.put("state", "error");
                    r.put("errcode", -1);
                    return r;
                }
                runFirmware(cloudFirmware.fileName);
                cloudFirmware = null;
                r.put("state", "ready");
                r.put("errcode", 0);
                return r;
            case "exit_cloud":
                mode = "single";
                bridgeSsid = "";
                r.put("topic", "cloud_exit");
                r.put("mode", mode);
                return r;
            default:
                return null;
        }
    }

    /**
     * Uploads the waiting photos to the owner's cloud storage in the owner's name, one after
     * another, as the app uploads a photo: "v3/storage/entity/instant/upload" with the content's
     * tag (SHA-1), then the file to the object the cloud reserved when it does not hold that
     * content yet.
     */
    private void uploadToCloud() {
        while (true) {
            Photo p;
            synchronized (this) {
                if (cloudBatch.isEmpty()) {
                    cloudUploading = false;
                    return;
                }
                p = cloudBatch.get(0);
            }
            try {
                Map<String, Object> ask = new LinkedHashMap<>();
                ask.put("jeTag", hexDigest("SHA-1", p.data));
                ask.put("galleryId", 0);
                JsonObject reply = cloudPost("v3/storage/entity/instant/upload", "application/json",
                        GSON.toJson(ask).getBytes(StandardCharsets.UTF_8));
                if (reply.get("retCode").getAsInt() == 40023) {
                    reply = cloudPost("v3/storage/entity?original=0&galleryId=0&customObjectId=" + reply.get("objectId").getAsLong()
                            + "&source=cloud-upload", "image/jpeg", p.data);
                }
                if (reply.get("retCode").getAsInt() == 0) {
                    cloudUploaded.add(p);
                }
                cloudBatch.remove(p);
                Thread.sleep(cloudBatch.isEmpty() ? 0 : msPerSecond);
            } catch (IOException | InterruptedException e) {
                cloudBatch.clear(); // offline: the rest waits for the next request
            }
        }
    }

    /**
     * Fetches the firmware at url (the path on the cloud's host, which the host setting cloudUrl
     * stands for) and reports on cloud_downloadfm: the bytes received so far (errcode 113), then
     * errcode 0 once the file's md5 is md5 (it then waits to be flashed), -1 when the fetch or the
     * check failed. A download the app stopped ends without a word.
     */
    private void downloadFirmware(String url, String md5) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("state", "downloading");
        report.put("download", 1);
        String topic = cloudTopic + "cambuddy/cloud_downloadfm";
        try {
            String path = new java.net.URL(url).getFile();
            java.net.URLConnection c = new java.net.URL(cloudUrl + path.substring(1)).openConnection();
            long total = c.getContentLengthLong();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (!firmwareDownloading) {
                        return;
                    }
                    data.write(buf, 0, n);
                    report.put("errcode", 113);
                    report.put("progress", (long) data.size());
                    report.put("total", total);
                    publishCloud(topic, new LinkedHashMap<>(report));
                }
            }
            if (md5Hex(data.toByteArray()).equalsIgnoreCase(md5)) {
                cloudFirmware = new Firmware(path.substring(path.lastIndexOf('/') + 1), data.toByteArray(), md5);
                report.put("state", "ready");
                report.put("errcode", 0);
            } else {
                report.put("state", "error");
                report.put("errcode", -1);
            }
        } catch (IOException e) {
            report.put("state", "error");
            report.put("errcode", -1);
        }
        firmwareDownloading = false;
        publishCloud(topic, report);
    }

    /** POSTs body to the cloud (in the owner's name once logged in) and reads its JSON answer. */
    private JsonObject cloudPost(String path, String type, byte[] body) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cloudUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (cloudToken != null) {
            c.setRequestProperty("access_token", cloudToken);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("the cloud refused the device: " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** True while the device is connected to the cloud's broker. */
    public boolean isOnline() {
        return mqtt != null && mqtt.isConnected();
    }

    // ===================== photos =====================

    /**
     * A shot: a new JPEG on the card, named as the camera names them.
     */
    public synchronized Photo takePhoto() {
        shootCount++;
        Photo p = new Photo("/store_00010001/DCIM/100CANON", String.format(Locale.ROOT, "IMG_%04d.JPG", shootCount),
                nextOid++, withExif(jpeg(shootCount)));
        photos.add(p);
        return p;
    }

    private void fillPhoto(Map<String, Object> d, Photo p) {
        d.put("filedir", p.filedir);
        d.put("filename", p.filename);
        d.put("filesize", p.data.length);
        d.put("oid", "0x" + Long.toHexString(p.oid));
        d.put("thumburl", url("thumb", p));
        d.put("downloadurl", url("download", p));
        d.put("reviewurl", url("review", p));
    }

    private Map<String, Object> pushbackFrame(Photo p) {
        Map<String, Object> f = reply("pushback", "ok");
        f.put("filedir", p.filedir);
        f.put("filename", p.filename);
        f.put("filesize", p.data.length);
        f.put("oid", "0x" + Long.toHexString(p.oid));
        f.put("url", url("review", p));
        f.put("downloadurl", url("download", p));
        f.put("thumburl", url("thumb", p));
        f.put("reviewurl", url("review", p));
        return f;
    }

    private String url(String kind, Photo p) {
        return "http://" + host + ":" + WS_PORT + "/" + kind + p.filedir + "/" + p.filename;
    }

    public Photo findPhoto(String filedir, String filename) {
        for (Photo p : photos) {
            if (p.filedir.equals(filedir) && p.filename.equals(filename)) {
                return p;
            }
        }
        return null;
    }

    /**
     * A small JPEG whose colour depends on n.
     */
    /**
     * The JPEG with the EXIF block a camera writes: IFD0 with the camera's model and the time of
     * the shot.
     */
    private byte[] withExif(byte[] jpeg) {
        byte[] modelText = (model + "\0").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] time = (new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()) + "\0")
                .getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        java.nio.ByteBuffer tiff = java.nio.ByteBuffer.allocate(8 + 30 + modelText.length + time.length);
        tiff.put(new byte[]{'M', 'M', 0, 42}).putInt(8).putShort((short) 2);
        tiff.putShort((short) 0x0110).putShort((short) 2).putInt(modelText.length).putInt(38);
        tiff.putShort((short) 0x0132).putShort((short) 2).putInt(time.length).putInt(38 + modelText.length);
        tiff.putInt(0).put(modelText).put(time);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        int length = 2 + 6 + tiff.capacity();
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write(new byte[]{'E', 'x', 'i', 'f', 0, 0}, 0, 6);
        out.write(tiff.array(), 0, tiff.capacity());
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    static byte[] jpeg(int n) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((n * 53) % 256, (n * 97) % 256, (n * 151) % 256));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ===================== live view =====================

    /**
     * Waits for "liveview-begin" and then sends a whole JPEG frame to its sender every 200 ms while
     * live view is on.
     */
    private void liveViewLoop() {
        daemon("cbpro-liveview-send", () -> {
            int frame = 0;
            while (running) {
                SocketAddress peer = liveViewPeer;
                boolean on;
                synchronized (this) {
                    on = "liveview".equals(status);
                }
                if (peer != null && on) {
                    byte[] data = jpeg(++frame);
                    try {
                        liveView.send(new DatagramPacket(data, data.length, peer));
                    } catch (IOException e) {
                        return;
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        byte[] buf = new byte[256];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                liveView.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
            if (text.equals("liveview-begin")) {
                liveViewPeer = packet.getSocketAddress();
            }
        }
    }

    /**
     * Run alone: {@code java -cp <test class path> standin.device.CamBuddyProDevice [host] [sn]}.
     */
    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        CamBuddyProDevice device = new CamBuddyProDevice(args.length > 1 ? args[1] : "CBP0001").start(host);
        System.out.println("CamBuddy Pro stand-in " + device.ssid + " sn " + device.sn + " on " + host
                + "; public key " + device.publicKey());
    }
}
