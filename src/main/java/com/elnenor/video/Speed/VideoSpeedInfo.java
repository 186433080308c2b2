package com.elnenor.video.Speed;

import com.elnenor.video.sequenceMosaics.VideoInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The files made from one clip's source at each speed and direction, so that going back to a
 * speed or direction already made reuses its file.
 */
public class VideoSpeedInfo {
    private final VideoInfo videoInfo;
    private final HashMap<String, String> paths = new HashMap<>();

    public VideoSpeedInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private static String key(boolean reverse, float speed) {
        return (reverse ? "r" : "f") + speed;
    }

    public void putVideoPath(boolean reverse, float speed, String path) {
        paths.put(key(reverse, speed), path);
    }

    /** The file for this direction and speed, or null when none was made yet. */
    public String getVideoPath(boolean reverse, float speed) {
        return paths.get(key(reverse, speed));
    }

    /** Deletes the made files that the clip no longer plays; its source and current files stay. */
    public void deleteCacheFile() {
        Iterator<Map.Entry<String, String>> it = paths.entrySet().iterator();
        while (it.hasNext()) {
            String path = it.next().getValue();
            if (path == null || path.equals(videoInfo.mParentPath) || path.equals(videoInfo.mPath)
                    || path.equals(videoInfo.mClipPath)) {
                continue;
            }
            new File(path).delete();
            it.remove();
        }
    }
}
