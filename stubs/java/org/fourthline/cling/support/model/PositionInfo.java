// Stand-in for cling's PositionInfo: a renderer's answer to GetPositionInfo; times are "HH:MM:SS".
package org.fourthline.cling.support.model;

/**
 * Lacks cling's parsed-seconds getters such as getTrackElapsedSeconds and getTrackDurationSeconds.
 */
public class PositionInfo {
    private final String trackDuration;
    private final String trackURI;
    private final String relTime;

    public PositionInfo(String trackDuration, String trackURI, String relTime) {
        this.trackDuration = trackDuration;
        this.trackURI = trackURI;
        this.relTime = relTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }
}
