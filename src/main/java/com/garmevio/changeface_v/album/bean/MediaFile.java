package com.garmevio.changeface_v.album.bean;

/**
 * One photo or video found on the device for the album page.
 */
public class MediaFile {
    private String path;
    private String parentFile;
    private long addTime;
    private boolean isVideo;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParentFile(String parentFile) {
        this.parentFile = parentFile;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
