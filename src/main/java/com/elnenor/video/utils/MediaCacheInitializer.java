package com.elnenor.video.utils;

/** Starts the media facts cache of the album afresh. */
public class MediaCacheInitializer {
    public static void init() {
        MediaInfoReader.reset();
    }
}
