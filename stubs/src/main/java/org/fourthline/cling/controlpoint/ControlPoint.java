// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// searches and action execution. search() finds nothing (no multicast); execute() runs the callback on
// its own thread, where it reports failure.
package org.fourthline.cling.controlpoint;

import android.util.Log;

import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private static final String TAG = "ControlPoint";

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void search() {
        Log.i(TAG, "search: no UPnP network stack, no remote device will be found");
    }

    public void execute(ActionCallback callback) {
        callback.setControlPoint(this);
        new Thread(callback, "upnp-action").start();
    }
}
