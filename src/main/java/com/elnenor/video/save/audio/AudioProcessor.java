/*
 * Static wrappers that turn each audio step (extract, cut, mix, volume, concat, silence) into a
 * new temp file through VideoMediaUtils or AudioExtractor. Steps that change an existing file
 * return an input path when the native call reports failure, while concatFiles and createSilence
 * return null instead. Each failed step deletes its own temp output. tempFileFor makes outputs
 * keep the first input's extension.
 */
package com.elnenor.video.save.audio;

import androidx.annotation.Nullable;

import com.elnenor.video.reverse.AudioExtractor;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;

public class AudioProcessor {

    /**
     * Extracts startMs..endMs into a raw .aac file, then cuts that file again from 0 to endMs -
     * startMs; for example, 2000..15000 gives a 13000 ms cut. If anything throws, the raw file is
     * deleted and the source path is returned unchanged.
     */
    public static String extractSegment(String audioPath, long startMs, long endMs) {
        String raw = FileUtils.createTempPath(".aac");
        AudioExtractor extractor = new AudioExtractor(
                audioPath,
                startMs,
                endMs,
                raw
        );
        try {
            extractor.run();
            return cutSegment(raw, 0, endMs - startMs);
        } catch (Throwable e) {
            e.printStackTrace();
            FileUtils.deleteFile(raw);
        }
        return audioPath;
    }

    /**
     * Returns the new file on success, otherwise audioPath itself.
     */
    public static String cutSegment(String audioPath, long start, long end) {
        String path = tempFileFor(audioPath);
        //视频模块中的方法，在此叫做音频截取，这个需要注意。
        boolean ret = VideoMediaUtils.clipVideo(audioPath, start, end, path);
        if (!ret) {
            FileUtils.deleteFile(path);
        } else {
            audioPath = path;
        }
        return audioPath;
    }

    public static String mixWithFile(String audioPath1, String audioPath2) {
        String path = tempFileFor(audioPath1);
        boolean ret = VideoMediaUtils.mixAudio(
                audioPath1,
                1.f,
                audioPath2,
                1.f,
                false, 0,
                false, 0,
                path
        );
        if (!ret) {
            FileUtils.deleteFile(path);
        } else {
            audioPath1 = path;
        }
        return audioPath1;
    }

    /**
     * The first flag pair is always on with 1000. The second pair, the fade-out, is enabled with
     * 1500 only when track 1 lasts 2000 ms or more. On failure the second path is returned, not
     * the first.
     */
    public static String mixTracks(String audioPath1, float volume1,
                                   String audioPath2, float volume2) {
        // 混音文件沿用第一路音频的格式
        String path = tempFileFor(audioPath1);
        boolean ret = VideoMediaUtils.mixAudio(
                audioPath1,
                volume1,
                audioPath2,
                volume2,
                true, 1000,
                // 2秒以上时，淡出
                VideoMediaUtils.getDuration(audioPath1) >= 2000, 1500,
                path
        );
        if (!ret) {
            FileUtils.deleteFile(path);
        } else {
            audioPath2 = path;
        }
        return audioPath2;
    }

    /**
     * Uses the same fade parameters as mixTracks; on failure the input path comes back.
     */
    public static String applyVolume(String audioPath, float volume) {
        String path = tempFileFor(audioPath);
        boolean ret = VideoMediaUtils.adjustAudioVolume(audioPath, volume, true, 1000,
                VideoMediaUtils.getDuration(audioPath) >= 2000, 1500, path);
        if (!ret) {
            FileUtils.deleteFile(path);
        } else {
            audioPath = path;
        }
        return audioPath;
    }

    /**
     * The output is always .aac whatever the inputs are; it returns null on failure.
     */
    public static String concatFiles(String... audioPaths) {
        String path = FileUtils.createTempPath(".aac");
        if (!VideoMediaUtils.concatVideos(audioPaths, path)) {
            FileUtils.deleteFile(path);
            path = null;
        }
        return path;
    }

    /**
     * Matches the input's extension. Any other extension, including upper-case ones, yields null.
     */
    private static String tempFileFor(String audioPath) {
        if (audioPath.endsWith(".aac")) {
            return FileUtils.createTempPath(".aac");
        } else if (audioPath.endsWith(".wav")) {
            return FileUtils.createTempPath(".wav");
        } else if (audioPath.endsWith(".mp3")) {
            return FileUtils.createTempPath(".mp3");
        }
        return null;
    }

    @Nullable
    public static String createSilence(long duration) {
        String path = FileUtils.createTempPath(".aac");
        if (!VideoMediaUtils.createBlankAudio(path, duration)) {
            FileUtils.deleteFile(path);
            path = null;
        }
        return path;
    }
}
