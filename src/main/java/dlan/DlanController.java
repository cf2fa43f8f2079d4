/*
 * Turns cast controls (start, play, pause, stop, seek, position query) into UPnP AVTransport
 * actions for the renderer last passed to connectDevice, and runs them on the control point held
 * by DlanManager. Each control first resolves the AVTransport service through avTransport. If
 * there is none, it reports failure at once with a null invocation. Otherwise it executes the
 * matching action and forwards the outcome to the caller's DlnaActionCallback, tagged with that
 * control's function code on failure. connectDevice, and setPlayRequest for startPlay, must come
 * before the controls, and DlanManager must be connected; release clears the shared state.
 */
package dlan;

import android.content.Context;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;

import dlancontrol.DlnaActionCallback;
import dlanmodel.DeviceInfo;
import dlanmodel.DlanPlayRequest;
import dlna.control.RendererListener;

/**
 * Sends the cast controls to the chosen renderer's AVTransport service through DlanManager's control point.
 */
public class DlanController {
    // funType passed to DlnaActionCallback.onFailure
    private static final int FUN_START_PLAY = 1;
    private static final int FUN_PLAY = 2;
    private static final int FUN_PAUSE = 3;
    private static final int FUN_STOP = 4;
    private static final int FUN_SEEK = 5;
    private static final int FUN_POSITION = 6;
    /**
     * Failure text used whenever avTransport gives no service: no device set, no control point in
     * DlanManager, or a device without an AVTransport service.
     */
    private static final String NO_DEVICE = "No cast device connected";
    /**
     * These three fields are set by the setters below and cleared together by release; device is
     * what avTransport searches, and playRequest supplies the URL that startPlay casts.
     */
    private RendererListener rendererListener;
    private DeviceInfo device;
    private DlanPlayRequest playRequest;

    /**
     * The context is not kept; all state comes from the setters.
     */
    public DlanController(Context context) {
    }

    public void setRendererListener(RendererListener listener) {
        rendererListener = listener;
    }

    /**
     * Only records the device and notifies the listener; nothing is sent to the renderer here, so
     * an unreachable renderer shows up only when a control fails.
     */
    public void connectDevice(DeviceInfo device) {
        this.device = device;
        if (rendererListener != null) {
            rendererListener.onRendererChanged(device, RendererListener.CODE_100000);
        }
    }

    public void setPlayRequest(DlanPlayRequest request) {
        playRequest = request;
    }

    /**
     * Hands the request's URL to the renderer, then starts it.
     */
    public void startPlay(final DlnaActionCallback callback) {
        final Service service = avTransport();
        // Checked before anything is sent: a missing service is reported as NO_DEVICE, while a
        // missing request or URL is reported as nothing to cast, and the invocation is null
        // because no action ran.
        if (service == null || playRequest == null || playRequest.getUrl() == null) {
            callback.onFailure(null, FUN_START_PLAY, service == null ? NO_DEVICE : "Nothing to cast");
            return;
        }
        // The URI must be set before Play, so Play is sent only from this action's success; the
        // caller gets onSuccess once, after Play succeeds, or onFailure from whichever step fails
        // first.
        controlPoint().execute(new SetAVTransportURI(service, playRequest.getUrl()) {
            @Override
            public void success(ActionInvocation invocation) {
                // Reuses the service resolved at the start instead of resolving it again, so Play
                // goes to the same renderer that received the URI.
                controlPoint().execute(new Play(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        callback.onSuccess(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, String defaultMsg) {
                        callback.onFailure(invocation, FUN_START_PLAY, defaultMsg);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_START_PLAY, defaultMsg);
            }
        });
    }

    /**
     * play, pause and stop share one shape: resolve the service, fail fast with NO_DEVICE, then
     * forward the action's outcome under their own function code.
     */
    public void play(final DlnaActionCallback callback) {
        Service service = avTransport();
        if (service == null) {
            callback.onFailure(null, FUN_PLAY, NO_DEVICE);
            return;
        }
        controlPoint().execute(new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_PLAY, defaultMsg);
            }
        });
    }

    public void pause(final DlnaActionCallback callback) {
        Service service = avTransport();
        if (service == null) {
            callback.onFailure(null, FUN_PAUSE, NO_DEVICE);
            return;
        }
        controlPoint().execute(new Pause(service) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_PAUSE, defaultMsg);
            }
        });
    }

    public void stop(final DlnaActionCallback callback) {
        Service service = avTransport();
        if (service == null) {
            callback.onFailure(null, FUN_STOP, NO_DEVICE);
            return;
        }
        controlPoint().execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_STOP, defaultMsg);
            }
        });
    }

    /**
     * @param time position to go to, "HH:MM:SS"
     */
    public void seek(String time, final DlnaActionCallback callback) {
        // The time string goes to the renderer as given and is not checked here, so a badly formed
        // value comes back as the action's failure.
        Service service = avTransport();
        if (service == null) {
            callback.onFailure(null, FUN_SEEK, NO_DEVICE);
            return;
        }
        controlPoint().execute(new Seek(service, time) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_SEEK, defaultMsg);
            }
        });
    }

    /**
     * The renderer's PositionInfo arrives as the first value of onReceived.
     */
    public void getPositionInfo(final DlnaActionCallback callback) {
        Service service = avTransport();
        if (service == null) {
            callback.onFailure(null, FUN_POSITION, NO_DEVICE);
            return;
        }
        // Only received is overridden for success, so this control answers through onReceived with
        // the PositionInfo and never calls onSuccess.
        controlPoint().execute(new GetPositionInfo(service) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                callback.onReceived(invocation, positionInfo);
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onFailure(invocation, FUN_POSITION, defaultMsg);
            }
        });
    }

    /**
     * After this, every control reports NO_DEVICE because avTransport sees no device, and
     * connectDevice notifies no one until setRendererListener is called again.
     */
    public void release() {
        rendererListener = null;
        device = null;
        playRequest = null;
    }

    /**
     * Read fresh on every call so a disconnect in DlanManager is seen; it is null before connect
     * and after disconnect.
     */
    private ControlPoint controlPoint() {
        return DlanManager.getInstance().getControlPoint();
    }

    // null until a device is chosen, or once the control point is disconnected
    private Service avTransport() {
        if (device == null || controlPoint() == null) {
            return null;
        }
        // Looked up on each call, not cached; a device without an AVTransport service also yields
        // null, which the callers report as no device.
        return device.getDevice().findService(new UDAServiceType("AVTransport"));
    }
}
