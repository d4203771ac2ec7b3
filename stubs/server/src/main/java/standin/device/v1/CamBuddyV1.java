package standin.device.v1;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for a first-generation CamBuddy in AP mode (the device the app reaches at
 * ws://192.168.8.1:8090/dslrcontrol; the setting joopic.cambuddy.host points the app here). It
 * listens on 127.0.0.1 only and answers from its own state:
 * <ul>
 * <li>websocket "/dslrcontrol": the JSON commands of CamBuddyController ({"id":cmd,...}), answered
 * {"id":cmd,"result":"ok"|"error","detail":{..}} as CamBuddyCallback reads them; state changes
 * are pushed as "state" messages;</li>
 * <li>HTTP on the same port: GET /actions?mode=wifipasswd&amp;newpasswd=.. (answers "ok"), POST
 * /actions (firmware: multipart "md5" + "file"), and the photo files it lists;</li>
 * <li>UDP live view: after "liveview on" the reply names a UDP port; a client that sends
 * "liveview-begin" there gets JPEG frames (live view) and, while recording video, JPEG or UYVY
 * frames ({@link #setVideoUyvy}), each split into 1 KB blocks under the 5-byte-length header
 * LiveViewRecvUdpModule parses.</li>
 * </ul>
 * It holds the device's RSA key pair: {@link #getPublicKey()} is what the cloud keeps for the
 * bound product; "bind" only succeeds when the app encrypted "securty" with that key, and its
 * reply carries a signature over the device uuid.
 */
public class CamBuddyV1 {

    private static final Gson GSON = new Gson();
    private static final int UDP_BLOCK = 1024;

    // ===================== state =====================

    private final String ssid;
    private final String sn;
    private final String uuid = UUID.randomUUID().toString();
    private final KeyPair keys;
    private String wifiPassword = "12345678";
    private int vercode = 10;
    private String vername = "1.0.10";
    private String sessionId = Long.toString(System.currentTimeMillis() / 1000);
    private final List<String> firmwareLog = new ArrayList<>();

    private int controllerBattery = 80;
    private int cameraBattery = 90;
    private int charge;
    private String cameraModel = "Canon EOS 5D Mark III";
    private String cameraVendor = "Canon";
    private boolean bound;
    private long cameraTime;

    /** ready, liveview, video, shooting, intervalshoot, sound, lighting, laser, bulbshoot. */
    private String status = "ready";
    private final Map<String, Object> modeData = new LinkedHashMap<>();
    private boolean pushBack;
    private String focusMode = "auto";
    private int zoom = 1;
    private int shootCount;
    private boolean intervalByDuration;

    /** Camera parameters: name -> [label, value, choices...], and name -> path. */
    private final Map<String, List<String>> config = new LinkedHashMap<>();
    private final Map<String, String> configPaths = new LinkedHashMap<>();
    /** Folders of the camera card, in order; each holds its photos in order. */
    private final Map<String, List<Photo>> folders = new LinkedHashMap<>();
    private int nextPhoto = 1;

    /** Wi-Fi networks the device sees: ssid -> security ("NONE", "WPA2"). */
    private final Map<String, String> visibleAps = new LinkedHashMap<>();
    private final Map<String, Integer> apSignal = new LinkedHashMap<>();
    private String bridgeSsid;
    private String bridgePassword;
    private final Map<String, String> apPasswords = new LinkedHashMap<>();

    /** While recording video the stream is JPEG, or UYVY when the camera gives raw video. */
    private boolean videoUyvy;

    private int envSound = 35;
    private int envLight = 60;
    private boolean envSoundOn;
    private boolean envLightOn;

    private Map<String, Object> initState = new LinkedHashMap<>();
    private String initStateName = "default";

    /** A photo on the camera card. */
    public static final class Photo {
        public final String dir;
        public final String name;
        public final byte[] data;
        public final long mtime;

        Photo(String dir, String name, byte[] data, long mtime) {
            this.dir = dir;
            this.name = name;
            this.data = data;
            this.mtime = mtime;
        }
    }

    // ===================== transport =====================

    private final DeviceSocketServer server;
    private final DatagramSocket udp;
    private volatile SocketAddress liveViewClient;
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "cambuddy-v1-timer");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> streamTask;
    private ScheduledFuture<?> intervalTask;
    private ScheduledFuture<?> envTask;
    private int frameNo;
    private final List<String> received = new ArrayList<>();
    private final List<String> served = new ArrayList<>();

    private CamBuddyV1(String ssid) throws IOException {
        this.ssid = ssid;
        this.sn = "CB1" + Integer.toHexString(ssid.hashCode() & 0xffffff).toUpperCase(Locale.ROOT);
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        // the names the app reads (mode, TV, AV, ISO, EV); setconfig names a parameter by its path
        addConfig("mode", "/main/capturesettings/autoexposuremode", "Shooting Mode", "M", "P", "Tv", "Av", "M");
        addConfig("TV", "/main/capturesettings/shutterspeed", "Shutter Speed", "1/125", "bulb", "1", "1/30", "1/60", "1/125", "1/250", "1/500");
        addConfig("AV", "/main/capturesettings/aperture", "Aperture", "5.6", "2.8", "4", "5.6", "8", "11");
        addConfig("ISO", "/main/imgsettings/iso", "ISO Speed", "400", "100", "200", "400", "800", "1600", "3200");
        addConfig("EV", "/main/capturesettings/exposurecompensation", "Exposure Compensation", "0", "-1", "-0.3", "0", "0.3", "1");
        addConfig("imageformat", "/main/imgsettings/imageformat", "Image Format", "Large Fine JPEG", "Large Fine JPEG", "RAW", "RAW + Large Fine JPEG");
        visibleAps.put("HomeNet", "WPA2");
        apSignal.put("HomeNet", 70);
        apPasswords.put("HomeNet", "homepass1");
        visibleAps.put("CafeOpen", "NONE");
        apSignal.put("CafeOpen", 40);
        addPhoto("/DCIM/100CANON", "IMG_0001.JPG");
        addPhoto("/DCIM/100CANON", "IMG_0002.JPG");
        addPhoto("/DCIM/100CANON", "IMG_0003.CR2");
        server = new DeviceSocketServer(0, new DeviceSocketServer.Handler() {
            @Override
            public void onText(DeviceSocketServer.Session session, String text) {
                String reply = handle(text);
                if (reply != null) {
                    session.send(reply);
                }
            }

            @Override
            public DeviceSocketServer.HttpReply onHttp(String method, String path, String query, Map<String, String> headers, byte[] body) {
                return http(method, path, query, headers, body);
            }
        });
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread udpThread = new Thread(this::udpLoop, "cambuddy-v1-udp");
        udpThread.setDaemon(true);
        udpThread.start();
    }

    /**
     * Starts a device whose access point is named ssid (a first-generation name holds
     * "CamBuddy"), on a free loopback port.
     */
    public static CamBuddyV1 start(String ssid) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new CamBuddyV1(ssid);
    }

    public void stop() {
        timer.shutdownNow();
        server.stop();
        udp.close();
    }

    /** "127.0.0.1:port", the value for the joopic.cambuddy.host setting. */
    public String getAddress() {
        return "127.0.0.1:" + server.getPort();
    }

    public String getSsid() {
        return ssid;
    }

    public String getSn() {
        return sn;
    }

    /** The device's public key (Base64 X.509), as the cloud keeps it for the bound product. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    public synchronized String getBridgeSsid() {
        return bridgeSsid;
    }

    public synchronized int getVercode() {
        return vercode;
    }

    /** Firmware files received ("name md5"), in order. */
    public synchronized List<String> getFirmwareLog() {
        return new ArrayList<>(firmwareLog);
    }

    public synchronized Map<String, Object> getModeData() {
        return new LinkedHashMap<>(modeData);
    }

    public synchronized String getConfigValue(String name) {
        List<String> c = config.get(name);
        return c == null ? null : c.get(1);
    }

    public synchronized int getShootCount() {
        return shootCount;
    }

    public synchronized List<Photo> getPhotos(String dir) {
        List<Photo> list = folders.get(dir);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The ids of the commands received so far, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** The photo files served over HTTP so far ("dir/name"), in order. */
    public synchronized List<String> getServed() {
        return new ArrayList<>(served);
    }

    public int openSessions() {
        return server.sessionCount();
    }

    /** Sets the controller's battery level and charging flag (as the hardware would report). */
    public synchronized void setBattery(int controllerPercent, boolean charging) {
        controllerBattery = controllerPercent;
        charge = charging ? 1 : 0;
    }

    /** Attaches (model non-null) or detaches the camera; pushes the new state. */
    public synchronized void setCamera(String model, String vendor) {
        cameraModel = model;
        cameraVendor = vendor;
        pushState();
    }

    /** Sets a camera parameter (mode, TV, AV, ISO, EV, imageformat) as if turned on the camera. */
    public synchronized void setCameraSetting(String name, String value) {
        config.get(name).set(1, value);
    }

    /** Lets the device drop its websocket connections (out of range, power off). */
    public void dropConnections() {
        server.dropAll();
    }

    // ===================== commands =====================

    synchronized String handle(String text) {
        JsonObject msg = GSON.fromJson(text, JsonObject.class);
        String id = str(msg, "id");
        received.add(id);
        System.err.println("[cambuddy-v1] <- " + (text.contains("\"password\"") ? id : text));
        if (id == null) {
            return null;
        }
        String value = str(msg, "value");
        boolean on = "on".equals(value);
        switch (id) {
            case "batterylevel": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("charge", charge);
                d.put("camera", cameraModel == null ? "0%" : cameraBattery + "%");
                d.put("controller", controllerBattery + "%");
                return ok(id, d);
            }
            case "state":
                return stateMessage();
            case "controllerinfo": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("passwd", wifiPassword);
                d.put("vercode", vercode);
                d.put("vername", vername);
                d.put("apip", "192.168.8.1");
                // the network the device has joined as a Wi-Fi bridge (left out when none)
                d.put("apssid", bridgeSsid);
                d.put("sessionid", sessionId);
                d.put("sn", sn);
                timer.schedule(this::pushStateLater, 50, TimeUnit.MILLISECONDS);
                return ok(id, d);
            }
            case "bind":
                return bind(msg);
            case "camera":
                return reply(id, cameraModel != null ? "ok" : "error", null);
            case "datetime":
                cameraTime = msg.has("camtime") ? msg.get("camtime").getAsLong() : 0;
                return reply(id, cameraTime > 0 ? "ok" : "error", null);
            case "getconfig":
                return getConfig();
            case "setconfig": {
                String name = str(msg, "name");
                for (Map.Entry<String, String> e : configPaths.entrySet()) {
                    if (e.getValue().equals(name)) {
                        name = e.getKey();
                    }
                }
                List<String> c = config.get(name);
                if (c == null || cameraModel == null || !c.subList(2, c.size()).contains(value)) {
                    return reply(id, "error", null);
                }
                c.set(1, value);
                Map<String, Object> r = base(id, "ok");
                r.put("path", configPaths.get(name));
                r.put("value", value);
                return GSON.toJson(r);
            }
            case "shoot":
                return shoot(id, "on".equals(str(msg, "review")));
            case "liveview":
                return liveView(on);
            case "video":
                return video(on);
            case "focusmode":
                focusMode = "manual".equals(value) ? "manual" : "auto";
                return reply(id, focusMode, null);
            case "focus":
                return reply(id, "auto".equals(focusMode) && cameraModel != null ? "just" : "error", null);
            case "focusframe":
            case "trimfocus":
            case "focusring":
                return reply(id, "liveview".equals(status) ? "ok" : "error", null);
            case "zoom": {
                if ("in".equals(value) && zoom < 10) {
                    zoom = zoom == 1 ? 5 : 10;
                } else if ("out".equals(value) && zoom > 1) {
                    zoom = zoom == 10 ? 5 : 1;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", id);
                r.put("result", zoom);
                for (String k : new String[]{"ww", "wh", "px", "py"}) {
                    r.put(k, msg.has(k) ? msg.get(k).getAsInt() : 0);
                }
                return GSON.toJson(r);
            }
            case "sound":
            case "lighting":
            case "laser":
                return trigger(id, on, msg);
            case "envsound":
            case "envlight":
                return envValue(id, on);
            case "intervalshoot":
                return intervalShoot(msg, on);
            case "bulbshoot":
                return bulbShoot(msg, on);
            case "pushback": {
                pushBack = on;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("status", pushBack ? "on" : "off");
                return ok(id, d);
            }
            case "folders": {
                Map<String, Object> d = new LinkedHashMap<>();
                for (Map.Entry<String, List<Photo>> e : folders.entrySet()) {
                    d.put(e.getKey(), e.getValue().size());
                }
                return cameraModel == null ? reply(id, "error", null) : ok(id, d);
            }
            case "imagelist":
                return imageList(msg);
            case "deleteimage": {
                Photo p = find(str(msg, "filedir"), str(msg, "filename"));
                if (p == null) {
                    return reply(id, "error", null);
                }
                folders.get(p.dir).remove(p);
                Map<String, Object> r = base(id, "ok");
                r.put("filename", p.name);
                return GSON.toJson(r);
            }
            case "getexif": {
                Photo p = find(str(msg, "filedir"), str(msg, "filename"));
                return reply(id, p == null ? "error" : "Make: " + cameraVendor + "\nModel: " + cameraModel
                        + "\nISO: " + getConfigValue("ISO") + "\nExposure: " + getConfigValue("TV")
                        + "\nFNumber: " + getConfigValue("AV"), null);
            }
            case "apsinfo": {
                Map<String, Object> st = new LinkedHashMap<>();
                for (Map.Entry<String, String> e : visibleAps.entrySet()) {
                    List<String> v = new ArrayList<>();
                    v.add(e.getValue());
                    v.add(String.valueOf(apSignal.get(e.getKey())));
                    st.put(e.getKey(), v);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("status", st);
                return ok(id, d);
            }
            case "apsetting":
                return apSetting(msg, on);
            case "initstate": {
                initStateName = str(msg, "state");
                initState = new LinkedHashMap<>();
                if (msg.has("data") && msg.get("data").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : msg.getAsJsonObject("data").entrySet()) {
                        initState.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                return reply(id, "ok", null);
            }
            case "getinitstate": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("state", initStateName);
                d.put("data", initState);
                return ok(id, d);
            }
            default:
                return reply(id, "error", null);
        }
    }

    private String bind(JsonObject msg) {
        String plain = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(str(msg, "value"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // not encrypted with this device's key
        }
        if (plain == null || !plain.equals(str(msg, "key"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", "key mismatch");
            return GSON.toJson(withDetail(base("bind", "error"), d));
        }
        bound = true;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", uuid);
        d.put("sn", sn);
        d.put("signature", sign(uuid));
        d.put("vercode", vercode);
        d.put("vername", vername);
        d.put("status", "bound");
        return ok("bind", d);
    }

    private String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(keys.getPrivate());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String getConfig() {
        if (cameraModel == null) {
            return reply("getconfig", "error", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : config.entrySet()) {
            List<String> c = e.getValue();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("label", c.get(0));
            item.put("type", "RADIO");
            item.put("value", c.get(1));
            item.put("path", configPaths.get(e.getKey()));
            item.put("choices", new ArrayList<>(c.subList(2, c.size())));
            item.put("readonly", 0);
            item.put("choice num", c.size() - 2);
            d.put(e.getKey(), item);
        }
        d.put("inbulb", "bulb".equals(getConfigValue("TV")));
        return ok("getconfig", d);
    }

    private String shoot(String id, boolean review) {
        if (cameraModel == null || !("ready".equals(status) || "liveview".equals(status))) {
            Map<String, Object> r = base(id, "");
            r.put("errcode", -1);
            r.put("detail", cameraModel == null ? "no camera" : "busy: " + status);
            return GSON.toJson(r);
        }
        Photo p = takePhoto();
        return ok(id, photoDetail(p, review));
    }

    private Map<String, Object> photoDetail(Photo p, boolean review) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("filedir", p.dir);
        d.put("filename", p.name);
        d.put("filesize", p.data.length);
        d.put("oid", "0x" + Integer.toHexString(0x15000 + nextPhoto));
        d.put("thumburl", url(p) + "?thumb=1");
        d.put("downloadurl", url(p));
        if (review) {
            d.put("reviewurl", url(p));
        }
        return d;
    }

    private String liveView(boolean on) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (on) {
            if (cameraModel == null || !("ready".equals(status) || "liveview".equals(status) || "video".equals(status))) {
                d.put("status", "off");
                d.put("errcode", cameraModel == null ? 101 : 102);
                return GSON.toJson(withDetail(base("liveview", "error"), d));
            }
            if (!"video".equals(status)) {
                setStatus("liveview");
            }
            startStream();
            d.put("status", "on");
            d.put("host", "127.0.0.1");
            d.put("port", udp.getLocalPort());
            d.put("errcode", "video".equals(status) ? 301 : 0);
        } else {
            stopStream();
            if ("liveview".equals(status)) {
                setStatus("ready");
            }
            d.put("status", "off");
        }
        return ok("liveview", d);
    }

    private String video(boolean on) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (on) {
            if (cameraModel == null || !("liveview".equals(status) || "ready".equals(status))) {
                d.put("status", cameraModel == null ? "no camera" : "busy: " + status);
                return GSON.toJson(withDetail(base("video", "error"), d));
            }
            setStatus("video");
            d.put("status", "on");
        } else {
            if (!"video".equals(status)) {
                d.put("status", "not recording");
                return GSON.toJson(withDetail(base("video", "error"), d));
            }
            takePhoto("MVI_", ".MOV");
            setStatus(streamTask != null ? "liveview" : "ready");
            d.put("status", "off");
        }
        return ok("video", d);
    }

    private String trigger(String id, boolean on, JsonObject msg) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (on) {
            if (!"ready".equals(status) && !id.equals(status)) {
                d.put("status", "off");
                return GSON.toJson(withDetail(base(id, "error"), d));
            }
            modeData.clear();
            modeData.put("id", id);
            modeData.put("value", "on");
            for (String k : new String[]{"outputmode", "framemode", "delaytime", "sensitivity"}) {
                if (msg.has(k)) {
                    modeData.put(k, str(msg, k));
                }
            }
            setStatus(id);
            d.put("status", "on");
        } else {
            if (id.equals(status)) {
                modeData.clear();
                setStatus("ready");
            }
            d.put("status", "off");
        }
        return ok(id, d);
    }

    private String envValue(String id, boolean on) {
        if ("envsound".equals(id)) {
            envSoundOn = on;
        } else {
            envLightOn = on;
        }
        if ((envSoundOn || envLightOn) && envTask == null) {
            envTask = timer.scheduleAtFixedRate(this::pushEnv, 500, 500, TimeUnit.MILLISECONDS);
        } else if (!envSoundOn && !envLightOn && envTask != null) {
            envTask.cancel(false);
            envTask = null;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("value", "envsound".equals(id) ? envSound : envLight);
        return ok(id, d);
    }

    private synchronized void pushEnv() {
        if (envSoundOn) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("value", envSound);
            server.broadcast(ok("envsound", d));
        }
        if (envLightOn) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("value", envLight);
            server.broadcast(ok("envlight", d));
        }
    }

    /** Whether the camera's video stream is UYVY (true) or JPEG (false, the default). */
    public synchronized void setVideoUyvy(boolean uyvy) {
        videoUyvy = uyvy;
    }

    /** Sets what the device's sound and light sensors read. */
    public synchronized void setEnvironment(int sound, int light) {
        envSound = sound;
        envLight = light;
    }

    private String intervalShoot(JsonObject msg, boolean on) {
        if (on) {
            long delay = seconds(str(msg, "delaytime"));
            long interval = seconds(str(msg, "interval"));
            int count = msg.has("count") ? msg.get("count").getAsInt() : -1;
            long duration = msg.has("duration") ? seconds(str(msg, "duration")) : -1;
            if (cameraModel == null || !"ready".equals(status) || (count <= 0 && duration <= 0)) {
                return reply("intervalshoot", "error", null);
            }
            modeData.clear();
            modeData.put("id", "intervalshoot");
            modeData.put("value", "on");
            modeData.put("delaytime", str(msg, "delaytime"));
            modeData.put("interval", str(msg, "interval"));
            if (count > 0) {
                modeData.put("count", count);
            } else {
                modeData.put("duration", str(msg, "duration"));
            }
            shootCount = 0;
            long started = System.currentTimeMillis() + delay * 1000;
            intervalByDuration = count <= 0;
            final int limit = count > 0 ? count : (int) (duration / Math.max(interval, 1));
            // an interval of 0 shoots back to back
            long periodMs = Math.max(interval * 1000, 200);
            setStatus("intervalshoot");
            intervalTask = timer.scheduleAtFixedRate(() -> intervalTick(limit, started), delay * 1000, periodMs, TimeUnit.MILLISECONDS);
            return ok("intervalshoot", intervalDetail("on", started));
        }
        if (intervalTask != null) {
            intervalTask.cancel(false);
            intervalTask = null;
        }
        if ("intervalshoot".equals(status)) {
            modeData.clear();
            setStatus("ready");
        }
        return ok("intervalshoot", intervalDetail("off", System.currentTimeMillis()));
    }

    private Map<String, Object> intervalDetail(String st, long started) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", st);
        d.put("shootcount", shootCount);
        if (intervalByDuration) {
            d.put("duration", (int) Math.max(0, (System.currentTimeMillis() - started) / 1000));
        }
        return d;
    }

    private synchronized void intervalTick(int limit, long started) {
        if (!"intervalshoot".equals(status)) {
            return;
        }
        takePhoto();
        shootCount++;
        boolean done = shootCount >= limit;
        server.broadcast(ok("intervalshoot", intervalDetail(done ? "off" : "on", started)));
        if (done) {
            intervalTask.cancel(false);
            intervalTask = null;
            modeData.clear();
            setStatus("ready");
        }
    }

    private String bulbShoot(JsonObject msg, boolean on) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (on) {
            if (cameraModel == null || !"ready".equals(status)) {
                d.put("error", cameraModel == null ? "no camera" : "busy: " + status);
                return GSON.toJson(withDetail(base("bulbshoot", "error"), d));
            }
            modeData.clear();
            modeData.put("id", "bulbshoot");
            modeData.put("exposuretime", msg.has("exposuretime") ? msg.get("exposuretime").getAsInt() : -1);
            setStatus("bulbshoot");
            d.put("status", "on");
            return ok("bulbshoot", d);
        }
        if (!"bulbshoot".equals(status)) {
            d.put("error", "not exposing");
            return GSON.toJson(withDetail(base("bulbshoot", "error"), d));
        }
        modeData.clear();
        setStatus("ready");
        Photo p = takePhoto();
        return ok("bulbshoot", photoDetail(p, true));
    }

    private String imageList(JsonObject msg) {
        String dir = str(msg, "directory");
        List<Photo> list = folders.get(dir);
        if (list == null) {
            return reply("imagelist", "error", null);
        }
        boolean raw = "on".equals(str(msg, "rawview"));
        int start = msg.has("start") ? msg.get("start").getAsInt() : 0;
        int count = msg.has("count") ? msg.get("count").getAsInt() : list.size();
        List<Photo> shown = new ArrayList<>();
        for (Photo p : list) {
            if (raw || !isRaw(p.name)) {
                shown.add(p);
            }
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = start; i < shown.size() && i < start + count; i++) {
            Photo p = shown.get(i);
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("filename", p.name);
            img.put("downloadurl", url(p));
            img.put("thumburl", url(p) + "?thumb=1");
            img.put("mtime", (int) p.mtime);
            img.put("filesize", p.data.length);
            if (isRaw(p.name)) {
                img.put("reviewurl", url(p) + "?thumb=1");
            }
            images.add(img);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("directory", dir);
        d.put("start", start);
        d.put("images", images);
        return ok("imagelist", d);
    }

    private String apSetting(JsonObject msg, boolean on) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (on) {
            String target = str(msg, "ssid");
            String security = visibleAps.get(target);
            String password = str(msg, "password");
            boolean open = "NONE".equals(security);
            if (security == null || (!open && !String.valueOf(apPasswords.get(target)).equals(password))) {
                d.put("status", "off");
                return GSON.toJson(withDetail(base("apsetting", "error"), d));
            }
            bridgeSsid = target;
            bridgePassword = password;
            d.put("status", "on");
        } else {
            bridgeSsid = null;
            bridgePassword = null;
            d.put("status", "off");
        }
        return ok("apsetting", d);
    }

    // ===================== HTTP =====================

    private synchronized DeviceSocketServer.HttpReply http(String method, String path, String query, Map<String, String> headers, byte[] body) {
        Map<String, String> q = parseQuery(query);
        if ("/actions".equals(path)) {
            if ("wifipasswd".equals(q.get("mode"))) {
                String pwd = q.get("newpasswd");
                // WPA2 needs 8 to 63 characters
                if (pwd == null || pwd.length() < 8 || pwd.length() > 63) {
                    return DeviceSocketServer.HttpReply.text(200, "error");
                }
                wifiPassword = pwd;
                return DeviceSocketServer.HttpReply.text(200, "ok");
            }
            if ("POST".equals(method)) {
                return firmware(headers.get("content-type"), body);
            }
            return DeviceSocketServer.HttpReply.text(400, "error");
        }
        for (List<Photo> list : folders.values()) {
            for (Photo p : list) {
                if ((p.dir + "/" + p.name).equals(path)) {
                    served.add(path);
                    return new DeviceSocketServer.HttpReply(200, isRaw(p.name) ? "application/octet-stream" : "image/jpeg", p.data);
                }
            }
        }
        return DeviceSocketServer.HttpReply.text(404, "no such file");
    }

    private DeviceSocketServer.HttpReply firmware(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return DeviceSocketServer.HttpReply.text(400, "error");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String md5 = null;
        String fileName = null;
        byte[] file = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (head.contains("name=\"md5\"")) {
                md5 = content.trim();
            } else if (head.contains("name=\"file\"")) {
                int fn = head.indexOf("filename=\"");
                fileName = fn < 0 ? "firmware.bin" : head.substring(fn + 10, head.indexOf('"', fn + 10));
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null || md5 == null || !md5.equalsIgnoreCase(md5Hex(file))) {
            return DeviceSocketServer.HttpReply.text(200, "error");
        }
        firmwareLog.add(fileName + " " + md5);
        // joopic-firmware-<vername>-<vercode>.bin: the device runs that version from now on.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("firmware-(.+)-(\\d+)\\.bin").matcher(fileName);
        if (m.find()) {
            vername = m.group(1);
            vercode = Integer.parseInt(m.group(2));
        }
        return DeviceSocketServer.HttpReply.text(200, "ok");
    }

    // ===================== UDP live view =====================

    private void udpLoop() {
        byte[] buf = new byte[256];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
            if (text.startsWith("liveview-begin")) {
                liveViewClient = packet.getSocketAddress();
            }
        }
    }

    private void startStream() {
        if (streamTask == null) {
            streamTask = timer.scheduleAtFixedRate(this::sendFrame, 100, 200, TimeUnit.MILLISECONDS);
        }
    }

    private void stopStream() {
        if (streamTask != null) {
            streamTask.cancel(false);
            streamTask = null;
        }
        liveViewClient = null;
    }

    private void sendFrame() {
        SocketAddress client = liveViewClient;
        if (client == null) {
            return;
        }
        boolean video;
        boolean yuv;
        synchronized (this) {
            video = "video".equals(status);
            yuv = video && videoUyvy;
        }
        int frame = ++frameNo;
        byte[] data = yuv ? uyvyFrame(96, 72, frame) : jpeg(320, 240, (video ? "REC " : "LIVE ") + frame);
        int count = (data.length + UDP_BLOCK - 1) / UDP_BLOCK;
        try {
            for (int i = 0; i < count; i++) {
                int off = i * UDP_BLOCK;
                int len = Math.min(UDP_BLOCK, data.length - off);
                String json = "{\"video\":" + (video ? 1 : 0) + ",\"jpeg\":" + (video && !yuv ? 1 : 0) + ",\"total\":" + data.length + ",\"blocksize\":" + UDP_BLOCK
                        + ",\"count\":" + count + ",\"index\":" + (i + 1) + ",\"frame\":" + frame + "}";
                byte[] head = String.format(Locale.ROOT, "%-5d", 5 + json.length()).getBytes(StandardCharsets.US_ASCII);
                byte[] packet = new byte[5 + json.length() + len];
                System.arraycopy(head, 0, packet, 0, 5);
                System.arraycopy(json.getBytes(StandardCharsets.US_ASCII), 0, packet, 5, json.length());
                System.arraycopy(data, off, packet, 5 + json.length(), len);
                udp.send(new DatagramPacket(packet, packet.length, client));
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /** A UYVY frame as the app's video path reads it: 32-byte header (width at 4-5, height at 8-9, little endian), then the pixels. */
    private static byte[] uyvyFrame(int w, int h, int frame) {
        byte[] data = new byte[32 + w * h * 2];
        data[4] = (byte) (w & 0xff);
        data[5] = (byte) (w >> 8);
        data[8] = (byte) (h & 0xff);
        data[9] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += 2) {
                int i = 32 + (y * w + x) * 2;
                data[i] = (byte) 128;                       // U
                data[i + 1] = (byte) ((x + frame * 4) & 0xff); // Y0
                data[i + 2] = (byte) 128;                   // V
                data[i + 3] = (byte) ((x + 1 + frame * 4) & 0xff); // Y1
            }
        }
        return data;
    }

    // ===================== helpers =====================

    private void addConfig(String name, String path, String label, String value, String... choices) {
        configPaths.put(name, path);
        List<String> c = new ArrayList<>();
        c.add(label);
        c.add(value);
        for (String s : choices) {
            c.add(s);
        }
        config.put(name, c);
    }

    private Photo addPhoto(String dir, String name) {
        byte[] data = jpeg(320, 240, name);
        Photo p = new Photo(dir, name, data, System.currentTimeMillis() / 1000);
        folders.computeIfAbsent(dir, k -> new ArrayList<>()).add(p);
        return p;
    }

    private Photo takePhoto() {
        return takePhoto("IMG_", "RAW".equals(getConfigValue("imageformat")) ? ".CR2" : ".JPG");
    }

    private Photo takePhoto(String prefix, String ext) {
        String name;
        do {
            name = String.format(Locale.ROOT, "%s%04d%s", prefix, nextPhoto++, ext);
        } while (find("/DCIM/100CANON", name) != null);
        return addPhoto("/DCIM/100CANON", name);
    }

    private Photo find(String dir, String name) {
        List<Photo> list = folders.get(dir);
        if (list != null) {
            for (Photo p : list) {
                if (p.name.equals(name)) {
                    return p;
                }
            }
        }
        return null;
    }

    private String url(Photo p) {
        return "http://" + getAddress() + p.dir + "/" + p.name;
    }

    private static boolean isRaw(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".cr2") || n.endsWith(".nef") || n.endsWith(".crw");
    }

    private static byte[] jpeg(int w, int h, String label) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Math.abs(label.hashCode()) & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(label, 10, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void setStatus(String s) {
        status = s;
        pushState();
    }

    private void pushState() {
        server.broadcast(stateMessage());
    }

    private synchronized void pushStateLater() {
        pushState();
    }

    private String stateMessage() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("data", new LinkedHashMap<>(modeData));
        d.put("model", cameraModel == null ? "" : cameraModel);
        d.put("vendor", cameraVendor == null ? "" : cameraVendor);
        d.put("shootcount", shootCount);
        d.put("duration", 0);
        d.put("sessionid", sessionId);
        return ok("state", d);
    }

    private static Map<String, Object> base(String id, Object result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("result", result);
        return r;
    }

    private static Map<String, Object> withDetail(Map<String, Object> r, Map<String, Object> detail) {
        r.put("detail", detail);
        return r;
    }

    private static String ok(String id, Map<String, Object> detail) {
        return GSON.toJson(withDetail(base(id, "ok"), detail));
    }

    private static String reply(String id, String result, Map<String, Object> detail) {
        Map<String, Object> r = base(id, result);
        if (detail != null) {
            r.put("detail", detail);
        }
        return GSON.toJson(r);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    /** "HH:MM:SS" to seconds. */
    private static long seconds(String hms) {
        if (hms == null) {
            return 0;
        }
        long total = 0;
        for (String part : hms.split(":")) {
            total = total * 60 + Long.parseLong(part.trim());
        }
        return total;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a device until the process ends: --ssid NAME (default CamBuddy_0001). */
    public static void main(String[] args) throws IOException {
        String name = "CamBuddy_0001";
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--ssid".equals(args[i])) {
                name = args[++i];
            }
        }
        CamBuddyV1 device = start(name);
        System.out.println("CamBuddy v1 stand-in " + name + " (sn " + device.sn + ") on " + device.getAddress()
                + "; run the app with -Djoopic.cambuddy.host=" + device.getAddress());
        System.out.println("public key: " + device.getPublicKey());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            device.stop();
        }
    }
}
