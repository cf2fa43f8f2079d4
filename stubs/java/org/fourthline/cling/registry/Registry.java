// Stand-in for cling's Registry: the devices found so far, and the listeners told about them.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Device> devices = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    // a device found again is reported as updated
    public synchronized void addDevice(RemoteDevice device) {
        boolean known = devices.contains(device);
        if (!known) {
            devices.add(device);
        }
        // Listeners run here on the caller's thread before this returns; cling hands notifications
        // to its listener executor.
        for (RegistryListener listener : listeners) {
            if (known) {
                listener.remoteDeviceUpdated(this, device);
            } else {
                listener.remoteDeviceAdded(this, device);
            }
        }
    }

    public void shutdown() {
        for (RegistryListener listener : listeners) {
            listener.beforeShutdown(this);
        }
        devices.clear();
        for (RegistryListener listener : listeners) {
            listener.afterShutdown();
        }
    }
}
