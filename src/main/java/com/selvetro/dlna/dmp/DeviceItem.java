package com.selvetro.dlna.dmp;

import org.fourthline.cling.model.meta.Device;

import java.net.URL;

/**
 * A UPnP device as listed by DlanManager: the cling device, its icon URL (if known) and display
 * labels. Two items are equal when they wrap the same device identity (UDN), so an item built
 * again for a removed device matches the one in the list.
 */
public class DeviceItem {

    private final Device device;
    private URL iconUrl;
    private String[] label;

    public DeviceItem(Device device) {
        this.device = device;
    }

    public DeviceItem(Device device, String... label) {
        this.device = device;
        this.label = label;
    }

    public DeviceItem(Device device, URL iconUrl, String... label) {
        this.device = device;
        this.iconUrl = iconUrl;
        this.label = label;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * The icon's absolute URL, or null when the item has none.
     */
    public String getIconUrlString() {
        return iconUrl == null ? null : iconUrl.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceItem)) {
            return false;
        }
        return device.getIdentity().equals(((DeviceItem) o).device.getIdentity());
    }

    @Override
    public int hashCode() {
        return device.getIdentity().hashCode();
    }

    @Override
    public String toString() {
        return label != null && label.length > 0 ? label[0] : device.getDisplayString();
    }
}
