package dlanmodel;

import org.fourthline.cling.model.meta.Device;

/**
 * A media renderer found by the search, with the name shown for it.
 */
public class DeviceInfo {
    private final Device device;
    private final String name;

    public DeviceInfo(Device device, String name) {
        this.device = device;
        this.name = name;
    }

    public Device getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }
}
