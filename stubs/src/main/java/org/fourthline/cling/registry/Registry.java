// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// the devices known to the UPnP service: the devices of this app as added, and the devices the control
// point found on the network (ControlPoint.search).
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<LocalDevice> localDevices = new CopyOnWriteArrayList<LocalDevice>();
    private final List<RemoteDevice> remoteDevices = new CopyOnWriteArrayList<RemoteDevice>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a device of this app; a device with the same identity replaces the earlier one.
     */
    public void addDevice(LocalDevice device) {
        for (LocalDevice known : localDevices) {
            if (known.getIdentity().equals(device.getIdentity())) {
                localDevices.remove(known);
            }
        }
        localDevices.add(device);
        for (RegistryListener listener : listeners) {
            listener.localDeviceAdded(this, device);
        }
    }

    /**
     * Adds a device found on the network; one with the same UDN replaces the earlier one.
     */
    public void addDevice(RemoteDevice device) {
        for (RemoteDevice known : remoteDevices) {
            if (known.getIdentity().getUdn().equals(device.getIdentity().getUdn())) {
                remoteDevices.remove(known);
            }
        }
        remoteDevices.add(device);
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    public boolean removeDevice(LocalDevice device) {
        boolean removed = localDevices.remove(device);
        if (removed) {
            for (RegistryListener listener : listeners) {
                listener.localDeviceRemoved(this, device);
            }
        }
        return removed;
    }

    public Collection<Device> getDevices() {
        List<Device> all = new ArrayList<Device>(localDevices);
        all.addAll(remoteDevices);
        return all;
    }

    public Collection<LocalDevice> getLocalDevices() {
        return new ArrayList<LocalDevice>(localDevices);
    }

    public Collection<RemoteDevice> getRemoteDevices() {
        return new ArrayList<RemoteDevice>(remoteDevices);
    }

    public void shutdown() {
        for (RegistryListener listener : listeners) {
            listener.beforeShutdown(this);
        }
        localDevices.clear();
        remoteDevices.clear();
        for (RegistryListener listener : listeners) {
            listener.afterShutdown();
        }
        listeners.clear();
    }
}
