package com.elnenor.videosupportlibs.clip.model;

/**
 * One clip to be saved: its file, picture size, length (ms) and turn. isImage marks a clip whose
 * file gives no sound to use (a still picture, or a clip muted in the editor).
 */
public class VideoClip {
    public int id;
    public String path;
    public int width;
    public int height;
    public long duration;
    public int rotation;
    public boolean isImage;

    public VideoClip(int id, String path, int width, int height, long duration, int rotation, boolean isImage) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.rotation = rotation;
        this.isImage = isImage;
    }
}
