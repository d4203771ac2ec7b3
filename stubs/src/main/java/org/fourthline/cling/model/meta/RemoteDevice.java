// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// a device found on the network, whose relative URIs resolve against its description URL.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class RemoteDevice extends Device {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons, Service[] services) {
        super(identity, type, details, icons, services);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }

    /**
     * An absolute URL for a URI of this device's description; relative ones are taken against the
     * description URL (an empty URI gives the description URL itself).
     */
    public URL normalizeURI(URI relativeOrAbsoluteURI) {
        try {
            return new URL(getIdentity().getDescriptorURL(), relativeOrAbsoluteURI.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Cannot resolve " + relativeOrAbsoluteURI, e);
        }
    }
}
