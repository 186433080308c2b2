/*
 * Holds a video's path, size, duration and rotation, either filled with fixed defaults, copied
 * field by field, or read from file metadata with MediaMetadataRetriever.
 */
package com.elnenor.video.media;

import android.media.MediaMetadataRetriever;

import androidx.annotation.Nullable;

/**
 * Description: 视频信息
 */

public class VideoInfo2 {
    public String path;//视频地址
    public int width;
    public int height;
    public long duration;
    public int rotation;

    /**
     * Fixed values of 1080x1080, duration 3000 and no rotation; the file at path is never read.
     */
    public static VideoInfo2 createDefault(String path) {
        VideoInfo2 v = new VideoInfo2();
        v.path = path;
        v.height = 1080;
        v.width = 1080;
        v.duration = 3000;
        v.rotation = 0;
        return v;
    }

    /**
     * All fields are primitives or an immutable String, so the copy shares no mutable state with
     * the original.
     */
    public VideoInfo2 copy() {
        VideoInfo2 v = new VideoInfo2();
        v.path = path;
        v.width = width;
        v.height = height;
        v.duration = duration;
        v.rotation = rotation;
        return v;
    }

    /**
     * 文件不存在或文件无法播放，返回null
     */
    public @Nullable
    static VideoInfo2 parse(String path) {
        // A missing metadata key yields a null string, which makes valueOf throw; this exception
        // and any other caught one make parse return null. Duration comes from the retriever in
        // milliseconds.
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        VideoInfo2 v = null;
        try {
            r.setDataSource(path);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rot = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            v = new VideoInfo2();
            v.path = path;
            v.width = Integer.valueOf(w);
            v.height = Integer.valueOf(h);
            v.duration = Long.valueOf(d);
            v.rotation = Integer.valueOf(rot);
        } catch (Exception e) {
            e.printStackTrace();
            v = null;
        } finally {
            // release declares IOException on newer API levels; ignoring it leaves the parsed
            // result unchanged.
            try { r.release(); } catch (java.io.IOException ignored) { }
        }
        return v;
    }

}
