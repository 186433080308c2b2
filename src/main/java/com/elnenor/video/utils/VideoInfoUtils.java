package com.elnenor.video.utils;

import com.elnenor.video.media.VideoInfo2;

/** A video's size, length and turn. */
public class VideoInfoUtils {
    /** Null when the file is missing or not a playable video. */
    public static VideoInfo2 getVideoInfo(String path) {
        return MediaInfoReader.read(path);
    }
}
