/*
 * Turns registry add and remove events into a filtered list of media renderers for a subclass.
 * Each add or remove callback rebuilds the list from every device the registry currently holds. It
 * keeps only devices that are or embed a MediaRenderer, wraps each one with a display name in a
 * DeviceInfo, passes the list to onRenderersChanged, and only then calls the onDeviceAdded or
 * onDeviceRemoved hook. Discovery, update and shutdown callbacks do nothing.
 */
package dlna.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import dlanmodel.DeviceInfo;

/**
 * Registry listener that reports the current list of media renderers whenever
 * a device is added to or removed from the registry.
 */
public abstract class DlnaRegistryListener implements RegistryListener {

    /**
     * Standard UPnP device type, matched against each device and its embedded devices when
     * filtering.
     */
    public final DeviceType mediaRendererType =
            new UDADeviceType("MediaRenderer");

    /**
     * Each of these four overrides rebuilds the whole renderer list from registry.getDevices() and reports
     * it before calling the per-device hook.
     */
    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        onRenderersChanged(toRendererInfos(registry.getDevices()));
        onDeviceRemoved(registry, device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        onRenderersChanged(toRendererInfos(registry.getDevices()));
        onDeviceRemoved(registry, device);
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        onRenderersChanged(toRendererInfos(registry.getDevices()));
        onDeviceAdded(registry, device);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        onRenderersChanged(toRendererInfos(registry.getDevices()));
        onDeviceAdded(registry, device);
    }

    /**
     * Discovery failures, discovery starts, updates and shutdown do not refresh the renderer list.
     */
    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device,
                  Exception exception) {

    }

    @Override
    public void afterShutdown() {

    }

    @Override
    public void beforeShutdown(Registry registry) {

    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry,
                  RemoteDevice device) {

    }

    @Override
    public void remoteDeviceUpdated(Registry registry,
                        RemoteDevice device) {
    }

    /**
     * Runs after onRenderersChanged for the same event. The device passed here is the one that was
     * removed, whether or not it is a renderer.
     */
    public void onDeviceRemoved(Registry registry, Device device) {
    }

    public void onDeviceAdded(Registry registry, Device device) {
    }

    /**
     * An empty collection yields an empty list. A root device that embeds a renderer is listed
     * once, as the root device itself.
     */
    public final List<DeviceInfo> toRendererInfos(Collection<Device> deviceList) {
        final List<DeviceInfo> renderers = new ArrayList<DeviceInfo>();

        for (Device device : deviceList) {
            // Only devices of the MediaRenderer type are listed
            if (device.findDevices(mediaRendererType).length == 0) {
                continue;
            }

            renderers.add(new DeviceInfo(device,
                    getDisplayName(device)));
        }

        return renderers;
    }

    /**
     * Uses getDetails().getFriendlyName() when both are non-null, otherwise falls back to getDisplayString().
     */
    public final String getDisplayName(Device device) {
        return (device.getDetails() != null &&
                device.getDetails().getFriendlyName() != null)
                ? device.getDetails().getFriendlyName()
                : device.getDisplayString();
    }

    /**
     * Applies the same filtering to a device collection the caller supplies, so the list can be
     * refreshed outside the registry callbacks.
     */
    public void updateRenderers(Collection<Device> devices) {
        onRenderersChanged(toRendererInfos(devices));
    }

    /**
     * Receives the whole current renderer list each time, not just the change.
     */
    abstract public void onRenderersChanged(List<DeviceInfo> renderers);
}
