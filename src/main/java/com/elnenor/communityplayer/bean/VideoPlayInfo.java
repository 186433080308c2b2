package com.elnenor.communityplayer.bean;

/** What a list item plays: the video's address, its cover picture and the video's size (0 = unknown). */
public class VideoPlayInfo {
    private final String videoUrl;
    private final String coverUrl;
    private final int width;
    private final int height;

    public VideoPlayInfo(String videoUrl, String coverUrl, int width, int height) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
