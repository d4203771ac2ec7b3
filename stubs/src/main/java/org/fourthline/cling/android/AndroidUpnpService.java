// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// what a bound AndroidUpnpServiceImpl hands out. No UPnP network stack is rebuilt here.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
