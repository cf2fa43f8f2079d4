// Stand-in for cling's ControlPoint. A search finds the one media renderer on this machine (a device with an
// AVTransport service) and puts it in the registry; actions run at once on the calling thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;
    private final RemoteDevice renderer = new RemoteDevice(new UDADeviceType("MediaRenderer"),
            new DeviceDetails("Media renderer on this machine"), new Service(new UDAServiceType("AVTransport")));

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search(int mxSeconds) {
        registry.addDevice(renderer);
    }

    public void execute(ActionCallback callback) {
        callback.run();
    }
}
