package com.elnenor.videosupportlibs.video.playback;

import com.elnenor.videosupportlibs.clip.model.VideoClip;

/** A clip as the saving player plays it (see VideoPlayer). */
public class VideoDraft extends VideoClip {
    public VideoDraft(int id, String path, int width, int height, long duration, int rotation, boolean isImage) {
        super(id, path, width, height, duration, rotation, isImage);
    }
}
