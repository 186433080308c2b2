/*
 * Downscales oversized clips: each clip wider or taller than 1280 is transcoded to a temporary MP4
 * at a computed size and 30 fps, and the clip's paths, size and rotation are rewritten to the
 * result. Results are kept in a static map keyed by the input path, so a later call for the same
 * source reuses the file while it still exists. Conversion runs synchronously on the calling
 * thread.
 */
package com.elnenor.video.reverse;

import android.content.Context;

import androidx.annotation.Nullable;

import com.elnenor.utils.StoragePaths;
import com.elnenor.video.quality.QualityUtils;
import com.elnenor.video.model.MediaClip;
import com.elnenor.video.model.MediaSource2;
import com.elnenor.video.utils.VideoMediaUtils;

import media.edit.video.convert.VideoConverter;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TranscodeHelper {

    private static HashMap<String, MediaSource2> cache = new HashMap<>();

    private static MediaSource2 getCached(String flag) {
        MediaSource2 cached = cache.get(flag);
        if (cached != null) {
            // Entries whose transcoded file was deleted are evicted and treated as misses.
            if (!new File(cached.path).exists()) {
                cache.remove(flag);
                cached = null;
            }
        }
        return cached;
    }

    public static boolean isWithinLimits(MediaSource2 source) {
        int frameRate = VideoMediaUtils.getVideoFrameRate(source.path);
        // transcodeIfNeeded does not use this check; it decides by size alone, ignoring frame
        // rate.
        return source.width <= 1280 && source.height <= 1280 && frameRate <= 60;
    }

    public static void transcodeIfNeeded(Context context,List<MediaClip> src) {
        for (MediaSource2 source : src) {
            int[] size = computeTargetSize(source);
            if (size == null) continue;
            MediaSource2 cached = getCached(source.path);
            if (cached != null) {// 取缓存
                source.originalPath = source.path = cached.path;
                source.width = cached.width;
                source.height = cached.height;
                source.rotation = cached.rotation;
                continue;
            }
            // 转码
            String outputPath = StoragePaths.getTempFolder()+ File.separator + UUID.randomUUID()+ new Date().getTime()+".mp4";
            String inputPath = source.path;

            VideoConverter convert = new VideoConverter(context);
            convert.setInputPath(inputPath);
            convert.setOutputPath(outputPath);
            convert.setSize(size[0], size[1]);
            convert.setFrameRate(30);
            Runnable run = convert.build();
            // Invoking the Runnable directly blocks the caller until conversion returns.
            run.run();

            // 修改信息,写入缓存
            source.originalPath = outputPath;
            source.path = outputPath;
            source.width = size[0];
            source.height = size[1];
            // Rotation is reset to 0, and since the cached value is this same clip object, later
            // cache hits copy these rewritten fields.
            source.rotation = 0;
            cache.put(inputPath, source);
        }
    }

    /**
     * 宽高在限制内，则返回null
     *
     * @return [0]=width,[1]=height
     */
    @Nullable
    private static int[] computeTargetSize(MediaSource2 source) {
        // Example: 1920x1080 exceeds the bound and gets a size from QualityUtils; 1280x720 returns
        // null and the clip is skipped.
        if (!(source.width > 1280 || source.height > 1280)) {// 宽高压缩到1280内
            return null;
        }
        return QualityUtils.calculateSize("video/avc", source.width, source.height, source.rotation);
    }
}
