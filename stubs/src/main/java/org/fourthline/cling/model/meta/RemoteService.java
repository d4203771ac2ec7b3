// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// a service of a device found on the network, with the URL its actions are sent to (SOAP over HTTP).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.net.URL;

public class RemoteService extends Service {
    private final URL controlURL;

    public RemoteService(ServiceType serviceType, URL controlURL) {
        super(serviceType);
        this.controlURL = controlURL;
    }

    public URL getControlURL() {
        return controlURL;
    }
}
