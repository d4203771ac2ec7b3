// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the identity of a device found on the network: its UDN and the URL of its description.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

import java.net.URL;

public class RemoteDeviceIdentity extends DeviceIdentity {
    private final URL descriptorURL;

    public RemoteDeviceIdentity(UDN udn, URL descriptorURL) {
        super(udn);
        this.descriptorURL = descriptorURL;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") UDN: " + getUdn() + ", Descriptor: " + descriptorURL;
    }
}
