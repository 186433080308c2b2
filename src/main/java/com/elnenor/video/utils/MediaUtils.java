package com.elnenor.video.utils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

/** Facts of sound files. */
public class MediaUtils {
    /** The sound's length in ms (the file's length when it has no separate sound length); 0 when unreadable. */
    public static long getDuration(String path) {
        AVInfo info = new AVInfo();
        if (!AVUtils.avInfo(path, info, false)) return 0;
        return info.audioDuration > 0 ? info.audioDuration : info.duration;
    }
}
