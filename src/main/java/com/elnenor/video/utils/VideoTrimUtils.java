package com.elnenor.video.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.model.MediaClip;
import com.elnenor.video.model.MediaSource2;
import com.elnenor.video.reverse.TranscodeHelper;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.videolibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Readies picked videos for the editor: checks each one, brings oversized ones down (see
 * TranscodeHelper) off the main thread, and hands the editor's clip list back on the main thread.
 */
public class VideoTrimUtils {
    /** The shortest video the editor takes, ms. */
    public static final long MIN_DURATION = 450;

    /** Files prepareVideos made by transcoding, deleted by cleanUp. */
    private static final List<String> made = new ArrayList<>();

    public interface PrepareCallback {
        void onPrepared(ArrayList<Object> videos);
    }

    /** Whether the editor can take the video; a toast tells the user why not. */
    public static boolean checkVideo(Context context, VideoInfo2 info) {
        int message = 0;
        if (info == null || info.path == null || !new File(info.path).isFile()) {
            message = R.string.video_not_found;
        } else if (info.width <= 0 || info.height <= 0) {
            message = R.string.video_not_supported;
        } else if (info.duration < MIN_DURATION) {
            message = R.string.video_too_short;
        }
        if (message != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Turns the clips (null entries are skipped) into the editor's VideoInfos, transcoding when
     * transcode is set or a clip is larger than the editor takes, and gives them to the callback
     * on the main thread; the callback is not called when no clip is left.
     */
    public static void prepareVideos(final Context context, final List<? extends MediaSource2> sources,
                                     final boolean transcode, final PrepareCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<MediaClip> clips = new ArrayList<>();
            for (MediaSource2 s : sources) {
                if (s instanceof MediaClip) clips.add((MediaClip) s);
            }
            boolean oversized = false;
            for (MediaClip c : clips) {
                if (c.width > 1280 || c.height > 1280) oversized = true;
            }
            List<String> before = new ArrayList<>();
            for (MediaClip c : clips) before.add(c.path);
            if (transcode || oversized) TranscodeHelper.transcodeIfNeeded(context, clips);
            synchronized (made) {
                for (int i = 0; i < clips.size(); i++) {
                    if (!clips.get(i).path.equals(before.get(i))) made.add(clips.get(i).path);
                }
            }
            final ArrayList<Object> infos = new ArrayList<>();
            for (MediaClip c : clips) {
                VideoInfo info = c.toVideoInfo();
                info.mPath = c.path;
                info.mClipPath = c.path;
                info.mParentPath = c.originalPath;
                infos.add(info);
            }
            if (infos.isEmpty()) return;
            main.post(() -> callback.onPrepared(infos));
        }, "prepareVideos").start();
    }

    /** Deletes the transcoded copies prepareVideos made. */
    public static void cleanUp(Context context) {
        synchronized (made) {
            for (String path : made) new File(path).delete();
            made.clear();
        }
    }
}
