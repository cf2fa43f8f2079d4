// Stand-in for cling's Device: a UPnP device with its type, details and services (no embedded devices).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    public Device(DeviceType type, DeviceDetails details, Service... services) {
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return type.getType();
    }

    // empty when this device is not of that type
    public Device[] findDevices(DeviceType deviceType) {
        return type.equals(deviceType) ? new Device[]{this} : new Device[0];
    }

    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
