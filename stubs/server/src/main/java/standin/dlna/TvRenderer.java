/*
 * Starts an HTTP server and an SSDP UDP socket on loopback, both on free ports, with SSDP answers
 * running on a daemon thread until stop closes that socket. A search whose ST is ssdp:all,
 * upnp:rootdevice or the MediaRenderer type gets a reply whose LOCATION points at the HTTP
 * description. Control POSTs are routed by the SOAPACTION header's service#action into control,
 * whose output arguments are wrapped in a response envelope, or whose null becomes a 401 fault.
 * currentUri and shown are written together under the instance lock and read through synchronized
 * getters.
 */
package standin.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a DLNA TV (a UPnP MediaRenderer) on loopback, for casting photos from the app. It
 * answers SSDP searches sent to its UDP port (loopback has no multicast, so the app's control
 * point is pointed at it by the setting ControlPoint.SSDP_PROPERTY), serves its device
 * description over HTTP, and answers the SOAP actions of its AVTransport (SetAVTransportURI, Play,
 * Stop) and ConnectionManager (GetProtocolInfo). On SetAVTransportURI it fetches the URI as a TV
 * shows it, and keeps what it got.
 */
public final class TvRenderer {

    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:1";
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final String friendlyName;
    private final String udn = "uuid:" + UUID.randomUUID();
    private final HttpServer http;
    private final DatagramSocket ssdp;
    private String currentUri;
    private byte[] shown;

    private TvRenderer(String friendlyName) throws IOException {
        this.friendlyName = friendlyName;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        Thread thread = new Thread(this::answerSearches, "tv-renderer-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    public static TvRenderer start(String friendlyName) throws IOException {
        return new TvRenderer(friendlyName);
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    /** host:port of the UDP port that answers SSDP searches. */
    public String getSsdpAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The URI the app last set on the AVTransport, or null. */
    public synchronized String getCurrentUri() {
        return currentUri;
    }

    /** What the TV fetched from the current URI, or null. */
    public synchronized byte[] getShown() {
        return shown;
    }

    private String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                ssdp.receive(packet);
                String search = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(search);
                if (!search.startsWith("M-SEARCH") || !st.find()) {
                    continue;
                }
                String target = st.group(1);
                if (!target.equals("ssdp:all") && !target.equals("upnp:rootdevice") && !target.equals(DEVICE_TYPE)) {
                    continue;
                }
                String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                        + "LOCATION: " + location() + "\r\nSERVER: Linux/1.0 UPnP/1.0 TvRenderer/1.0\r\n"
                        + "ST: " + target + "\r\nUSN: " + udn + "::" + target + "\r\n\r\n";
                byte[] out = reply.getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        // The SCPD and event URLs that the description advertises get 404 here, whereas a UPnP
        // device serves them.
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/description.xml")) {
            reply(exchange, 200, description());
        } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/control")) {
            String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
            int hash = soapAction.indexOf('#');
            String service = hash < 0 ? "" : soapAction.substring(0, hash);
            String action = hash < 0 ? "" : soapAction.substring(hash + 1);
            String out = control(service, action, new String(body, StandardCharsets.UTF_8));
            if (out == null) {
                reply(exchange, 500, fault(401, "Invalid Action"));
            } else {
                reply(exchange, 200, envelope("<u:" + action + "Response xmlns:u=\"" + service + "\">" + out
                        + "</u:" + action + "Response>"));
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    /** The output arguments of the action, or null for an action the TV does not have. */
    private String control(String service, String action, String soap) {
        if (service.equals(AV_TRANSPORT)) {
            switch (action) {
                case "SetAVTransportURI": {
                    String uri = unescape(argument(soap, "CurrentURI"));
                    byte[] media = fetch(uri);
                    synchronized (this) {
                        currentUri = uri;
                        shown = media;
                    }
                    return "";
                }
                // Play and Stop report success without changing any state, whereas a UPnP
                // AVTransport moves its TransportState.
                case "Play":
                case "Stop":
                    return "";
                default:
                    return null;
            }
        }
        if (service.equals(CONNECTION_MANAGER) && action.equals("GetProtocolInfo")) {
            return "<Source></Source><Sink>http-get:*:image/jpeg:*,http-get:*:image/png:*,http-get:*:video/mp4:*</Sink>";
        }
        return null;
    }

    private static byte[] fetch(String uri) {
        try (InputStream in = new URL(uri).openStream()) {
            return readAll(in);
        } catch (IOException | RuntimeException e) {
            System.err.println("[tv-renderer] cannot fetch " + uri + ": " + e);
            return null;
        }
    }

    private static String argument(String soap, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(soap);
        return m.find() ? m.group(1) : "";
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + friendlyName + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>TV</modelName><UDN>" + udn + "</UDN><serviceList>"
                + service(AV_TRANSPORT, "AVTransport") + service(CONNECTION_MANAGER, "ConnectionManager")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String name) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + name
                + "</serviceId><SCPDURL>/" + name + "/scpd.xml</SCPDURL><controlURL>/" + name
                + "/control</controlURL><eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
