// Stand-in for cling's LocalDevice: a device served by this control point's own UPnP stack (none here).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {
    public LocalDevice(DeviceType type, DeviceDetails details, Service... services) {
        super(type, details, services);
    }
}
