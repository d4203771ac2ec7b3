// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// searches and action execution. search() sends an SSDP M-SEARCH, reads each answering device's
// description and adds it to the registry; execute() runs the action callback on its own thread.
package org.fourthline.cling.controlpoint;

import android.util.Log;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A concrete class with a constructor that takes the Registry here, whereas in Cling ControlPoint
 * is an interface.
 */
public class ControlPoint {
    private static final String TAG = "ControlPoint";

    /**
     * The setting (system property, host:port) that sends the search to one address instead of the
     * SSDP multicast group, for a network without multicast such as loopback.
     */
    public static final String SSDP_PROPERTY = "joopic.dlna.ssdp";
    private static final String SSDP_GROUP = "239.255.255.250:1900";
    private static final int MX_SECONDS = 2;

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void search() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchNow();
            }
        }, "upnp-search").start();
    }

    private void searchNow() {
        String target = System.getProperty(SSDP_PROPERTY, SSDP_GROUP);
        int colon = target.lastIndexOf(':');
        String search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + MX_SECONDS + "\r\nST: ssdp:all\r\n\r\n";
        Set<String> locations = new HashSet<String>();
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] out = search.getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(out, out.length,
                    new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)))));
            long end = System.currentTimeMillis() + MX_SECONDS * 1000L;
            byte[] buf = new byte[2048];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)")
                        .matcher(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
                if (m.find() && locations.add(m.group(1))) {
                    hydrate(new URL(m.group(1)));
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "search failed: " + e);
        }
    }

    /**
     * Reads the device description at location and adds the device to the registry.
     */
    private void hydrate(URL location) {
        try (InputStream in = location.openStream()) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element device = (Element) doc.getElementsByTagName("device").item(0);
            String[] type = text(device, "deviceType").split(":");
            List<Service> services = new ArrayList<Service>();
            NodeList list = device.getElementsByTagName("service");
            for (int i = 0; i < list.getLength(); i++) {
                Element service = (Element) list.item(i);
                String[] st = text(service, "serviceType").split(":");
                services.add(new RemoteService(new ServiceType(st[1], st[3], Integer.parseInt(st[4])),
                        new URL(location, text(service, "controlURL"))));
            }
            RemoteDevice remote = new RemoteDevice(new RemoteDeviceIdentity(UDN.valueOf(text(device, "UDN")), location),
                    new DeviceType(type[1], type[3], Integer.parseInt(type[4])), new DeviceDetails(text(device, "friendlyName")),
                    new Icon[0], services.toArray(new Service[0]));
            registry.addDevice(remote);
        } catch (Exception e) {
            Log.i(TAG, "cannot read device description " + location + ": " + e);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /**
     * Returns nothing here, unlike Cling's execute, which returns a Future for the running action.
     */
    public void execute(ActionCallback callback) {
        callback.setControlPoint(this);
        new Thread(callback, "upnp-action").start();
    }
}
