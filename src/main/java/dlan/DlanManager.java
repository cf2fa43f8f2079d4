/*
 * Keeps one process-wide UPnP service behind a lazily created singleton. connect creates the
 * service, startSearch and the registry methods use it, and getControlPoint hands its control
 * point to DlanController. disconnect shuts the service down and drops it, so a later connect
 * builds a fresh one.
 */
package dlan;

import android.content.Context;
import android.util.Log;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.RegistryListener;

import dlna.control.ConnectionListener;

/**
 * Holds the UPnP control point used for casting: connects it, searches for renderers and passes registry
 * listeners on.
 */
public class DlanManager {
    private static final String TAG = "DlanManager";
    /**
     * Static, so setLogEnabled applies to the shared instance and can be called before
     * getInstance.
     */
    private static boolean logEnabled;
    private static DlanManager instance;
    private UpnpServiceImpl upnpService;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized DlanManager getInstance() {
        if (instance == null) {
            instance = new DlanManager();
        }
        return instance;
    }

    /**
     * The service is created only when absent, so repeated connects reuse it; the listener is told
     * at once, on the calling thread.
     */
    public void connect(Context context, ConnectionListener listener) {
        if (upnpService == null) {
            upnpService = new UpnpServiceImpl();
        }
        log("connected");
        listener.onConnected();
    }

    public void startSearch(int seconds) {
        log("search " + seconds + " s");
        // Needs a prior connect, because upnpService is used here without a null check;
        // addRegistryListener has the same rule.
        upnpService.getControlPoint().search(seconds);
    }

    public void addRegistryListener(RegistryListener listener) {
        upnpService.getRegistry().addListener(listener);
    }

    public void removeRegistryListener(RegistryListener listener) {
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(listener);
        }
    }

    public void disconnect() {
        if (upnpService != null) {
            upnpService.shutdown();
            upnpService = null;
            log("disconnected");
        }
    }

    /**
     * Null until connected.
     */
    public ControlPoint getControlPoint() {
        return upnpService == null ? null : upnpService.getControlPoint();
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
