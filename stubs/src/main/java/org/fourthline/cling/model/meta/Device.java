// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// a UPnP device: identity, type, details, icons and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device {
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Icon[] icons;
    private final Service[] services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons, Service[] services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.icons = icons != null ? icons : new Icon[0];
        this.services = services != null ? services : new Service[0];
        for (Service service : this.services) {
            service.setDevice(this);
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Icon[] getIcons() {
        return icons;
    }

    public Service[] getServices() {
        return services;
    }

    /**
     * The first service implementing the given type (at least its version), or null.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().implementsVersion(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /**
     * The friendly name, or the device type when the device has none.
     */
    public String getDisplayString() {
        String name = details != null ? details.getFriendlyName() : null;
        return name != null && name.length() > 0 ? name : type.getDisplayString();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") Identity: " + identity + ", Root: true";
    }
}
