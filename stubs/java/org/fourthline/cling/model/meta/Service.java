// Stand-in for cling's Service. The one service here is the AVTransport service of the media renderer on this
// machine: it keeps the renderer's state (media URI, playing or paused, position advancing with time) and
// answers the actions invoked on it. The renderer cannot read the media, so every track lasts TRACK_SECONDS.
package org.fourthline.cling.model.meta;

import android.os.SystemClock;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

import java.util.Locale;

public class Service {
    public static final int TRACK_SECONDS = 600;
    private final ServiceType serviceType;
    private String uri;
    private boolean playing;
    private long positionMs;
    private long playingSince;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public synchronized void invoke(ActionInvocation invocation) {
        String action = invocation.getActionName();
        if ("SetAVTransportURI".equals(action)) {
            uri = invocation.getInput("CurrentURI");
            playing = false;
            positionMs = 0;
        } else if ("Stop".equals(action)) {
            playing = false;
            positionMs = 0;
        } else if ("Pause".equals(action)) {
            positionMs = position();
            playing = false;
        } else if ("GetPositionInfo".equals(action)) {
            invocation.setOutput("TrackURI", uri == null ? "" : uri);
            invocation.setOutput("TrackDuration", toTime(uri == null ? 0 : TRACK_SECONDS * 1000L));
            invocation.setOutput("RelTime", toTime(position()));
        } else if (!"Play".equals(action) && !"Seek".equals(action)) {
            invocation.setFailure("Invalid action " + action);
        } else if (uri == null) {
            invocation.setFailure("Transition not available: no media");
        } else if ("Play".equals(action)) {
            positionMs = position();
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        } else {
            long target = parseTime(invocation.getInput("Target"));
            if (target < 0) {
                invocation.setFailure("Illegal seek target " + invocation.getInput("Target"));
                return;
            }
            positionMs = Math.min(target, TRACK_SECONDS * 1000L);
            playingSince = SystemClock.uptimeMillis();
        }
    }

    // playing stops advancing at the end of the track
    private long position() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - playingSince, TRACK_SECONDS * 1000L);
    }

    private static String toTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // "H:MM:SS" or "H:MM:SS.fff" in milliseconds, -1 when unreadable
    private static long parseTime(String time) {
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60) * 1000
                    + Math.round(Double.parseDouble(parts[2]) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
