/*
 * Plain Serializable holder for a video playback session, not a Realm model: a mode flag, device
 * name, current video URL, progress, duration, and a chapter list with an index into it. Callers
 * fill it with setters and read it elsewhere; no method derives one field from another.
 */
package com.telrarix.module_bean.dlan;

import com.telrarix.module_bean.book.AlbumChapter;

import java.io.Serializable;
import java.util.List;

public class DLANVideoInfo implements Serializable {
    private boolean isDLANMode;
    /**
     * Index into chapterList that starts at 0; callers must keep it within the list's bounds,
     * since nothing here checks it.
     */
    private int currentChapterPosition;
    private String courseId;
    private String currentVideoUrl;
    private String deviceName;
    /**
     * Progress and duration both default to 0 until set, so code dividing progress by duration
     * must guard against a zero duration.
     */
    private long videoProgress;
    private long videoDuration;

    public List<AlbumChapter> getChapterList() {
        return chapterList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getChapterList.
     */
    public void setChapterList(List<AlbumChapter> chapterList) {
        this.chapterList = chapterList;
    }

    private List<AlbumChapter> chapterList;

    public String getCourseId() {
        return courseId;
    }

    public int getCurrentChapterPosition() {
        return currentChapterPosition;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getVideoProgress() {
        return videoProgress;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCurrentChapterPosition(int currentChapterPosition) {
        this.currentChapterPosition = currentChapterPosition;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoProgress(long videoProgress) {
        this.videoProgress = videoProgress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCurrentVideoUrl() {
        return currentVideoUrl;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCurrentVideoUrl(String currentVideoUrl) {
        this.currentVideoUrl = currentVideoUrl;
    }

    public boolean isDLANMode() {
        return isDLANMode;
    }

    public void setDLANMode(boolean DLANMode) {
        isDLANMode = DLANMode;
    }
}
