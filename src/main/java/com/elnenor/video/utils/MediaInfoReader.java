package com.elnenor.video.utils;

import android.util.LruCache;

import com.elnenor.video.media.VideoInfo2;

import java.io.File;

/**
 * Reads a video's size, length and turn, keeping what it read for each path (while the file is
 * unchanged) so the album does not read a file twice.
 */
public class MediaInfoReader {
    private static LruCache<String, Entry> cache = new LruCache<>(512);

    private static final class Entry {
        final long modified;
        final VideoInfo2 info;

        Entry(long modified, VideoInfo2 info) {
            this.modified = modified;
            this.info = info;
        }
    }

    /** Empties the cache. */
    static void reset() {
        cache = new LruCache<>(512);
    }

    /** The video's facts, or null when the file is missing or not a playable video. */
    public static VideoInfo2 read(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        Entry e = cache.get(path);
        if (e != null && e.modified == file.lastModified()) return e.info.copy();
        VideoInfo2 info = VideoInfo2.parse(path);
        if (info == null) return null;
        cache.put(path, new Entry(file.lastModified(), info));
        return info.copy();
    }
}
