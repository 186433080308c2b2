/*
 * Builds the soundtrack for a video save on a background thread. run joins the clips' own audio
 * into one file, trims the music file to the total length starting at musicStartTime, and mixes
 * the two; otherwise it falls back to the music alone. Every file step goes through
 * AudioProcessor, whose methods hand back an input path or null when a step fails, so each stage
 * checks the file exists before going on. Callers start the thread, then call getResult, which
 * joins it and returns resultPath.
 */
package com.elnenor.video.save.audio;

import android.text.TextUtils;
import android.util.Pair;

import com.elnenor.video.save.VideoSaveParams;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.utils.VideoMediaUtils;
import com.elnenor.videosupportlibs.clip.model.VideoClip;
import com.elnenor.videosupportlibs.player.Slot;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioMixThread extends Thread {
    private VideoSaveParams config;
    // 最后产生的音频路径
    private volatile String resultPath = null;
    /**
     * Current track A path. It starts as musicPath and is replaced by each trim in
     * cutToTargetDuration.
     */
    private String outputPath;

    public AudioMixThread(VideoSaveParams config) {
        this.config = config;
    }

    @Override
    public void run() {
        // Track B is the clips' own audio at gain videoVolume, and track A is the file at musicPath
        // at gain musicVolume. When one side is absent, only the other is used. Any Throwable leaves
        // resultPath null, so getResult then returns null.
        setName("AudioThread");
        try {
            outputPath = config.musicPath;
            // A videoVolume of 0 or below skips the clips' audio and goes straight to the
            // music-only path.
            if (config.videoVolume > 0.f) {
                String segmentedPath = null;
                try {
                    segmentedPath = buildSegments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (segmentedPath != null && FileUtils.isFileExist(segmentedPath)) {
                    // A musicVolume of 0 mutes track A, so the segment file becomes the result as is,
                    // without mixing and without applying videoVolume.
                    if (FileUtils.isFileExist(outputPath)
                            && config.musicVolume != 0) {
                        //截取所需的音频片段
                        cutToTargetDuration();
                        //混音由音轨A和音轨B共同合成
                        if (outputPath != null && FileUtils.isFileExist(outputPath)) {
                            mixInto(segmentedPath);
                        } else {
                            // The trimmed music is gone, so the clip audio alone is kept at its
                            // source level.
                            resultPath = segmentedPath;
                        }
                    } else {
                        resultPath = segmentedPath;
                    }
                } else {
                    //片段没有产生音频时，只处理音轨A。
                    processFallback();
                }
            } else {
                processFallback();
            }
        } catch (Throwable e) {
            // Nothing is rethrown; the error is printed and posted to CrashReport.
            resultPath = null;
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns one file holding every clip's audio in order, plus end-screen silence when set, or
     * null when none could be made. With several clips, each gets a segment of its own duration,
     * real audio or silence, so silent clips still take up their length in the concat. A single
     * image clip yields null.
     */
    private String buildSegments() {
        List<AudioSegment> audioSegments = new ArrayList<>();
        String concatPath = null;
        if (config.drafts.size() > 1) {
            //循环草稿箱中的草稿进行处理。
            for (int i = 0; i < config.drafts.size(); i++) {
                VideoClip draft = config.drafts.get(i);
                AudioSegment audioSegment = new AudioSegment();
                // 纯图片视频，或者视频没有音频，用静音代替
                if (draft.isImage || !isValidAudio(draft.path)) {
                    audioSegment.path = AudioProcessor.createSilence(draft.duration);
                } else {
                    // 截取音频片段，用源视频提取
                    audioSegment.path = FileUtils.createTempPath(".aac");
                    // Extraction can report success yet leave an empty file, so the output is
                    // checked too.
                    if (!VideoMediaUtils.extractAudio(draft.path, audioSegment.path) || !isValidAudio(audioSegment.path)) {
                        // 提取失败，用静音代替
                        audioSegment.path = AudioProcessor.createSilence(draft.duration);
                    }
                }
                // The draft's duration is used whichever source filled the segment;
                // crossfadeSegments relies on it.
                audioSegment.duration = draft.duration;
                audioSegments.add(audioSegment);
                // Transitions sit between clip i-1 and clip i, so offsetPairs is read at index
                // i-1. A null list means the segments are simply joined.
                if (i > 0) {
                    // 与前一片段之间有转场时，交叉混合两段音频
                    List<Pair<Slot, Slot>> list = config.offsetPairs;
                    if (list == null) {
                        continue;
                    }
                    Slot slot = list.get(i - 1).second;
                    if (slot != null && slot.isInstant()) {
                        // The slot duration is passed as the overlap length, in the same milliseconds
                        // as the segment durations.
                        crossfadeSegments(audioSegments.get(i - 1), audioSegments.get(i), slot.getDuration());
                    }
                }
            }

            // Concat.
            concatPath = concatSegments(audioSegments);
        }
        //走到这里说明草稿箱中的草稿小于等于一个。
        else if (!config.drafts.get(0).isImage) {
            // 只有一个片段时，直接提取其音频
            String path = FileUtils.createTempPath(".aac");
            if (VideoMediaUtils.extractAudio(config.drafts.get(0).path, path) && isValidAudio(path)) {
                concatPath = path;
            } else {
                FileUtils.deleteFile(path);
            }
        }
        // 在末尾追加一段静音
        if (concatPath != null && config.hasEndScreen) {
            // With hasEndScreen set, 3050 ms of silence is appended. If that concat fails, the original
            // file is kept and the silence file is deleted.
            String blankPath = AudioProcessor.createSilence(3050L);
            if (blankPath != null) {
                String filePath = AudioProcessor.concatFiles(concatPath, blankPath);
                if (filePath != null) {
                    FileUtils.deleteFile(concatPath);
                    concatPath = filePath;
                } else {
                    FileUtils.deleteFile(blankPath);
                }
            }
        }
        return concatPath;
    }

    private long getDuration() {
        return config.totalDuration;
    }

    /**
     * True only for a non-empty path to an existing file of non-zero length; the audio itself is
     * not inspected.
     */
    private static boolean isValidAudio(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() != 0;
    }

    /**
     * One segment is returned as is, without a copy. Otherwise null or invalid paths are dropped
     * and the rest are joined in order.
     */
    private String concatSegments(List<AudioSegment> segments) {
        if (segments.isEmpty()) {
            return null;
        }
        if (segments.size() == 1) {
            return segments.get(0).path;
        }

        int totalSize = segments.size();
        List<String> audioPaths = new ArrayList<>();
        for (int i = 0; i < totalSize; i++) {
            AudioSegment segment = segments.get(i);
            String path = segment.path;
            if (path != null && isValidAudio(path)) {
                audioPaths.add(path);
            }
        }
        return AudioProcessor.concatFiles(audioPaths.toArray(new String[0]));
    }

    /**
     * Overlaps anchor's last fadingTime ms with foot's first fadingTime ms. Example: anchor 5000
     * ms, foot 4000 ms, fade 1000. Anchor becomes its first 4000 ms followed by a full-gain mix of
     * anchor 4000..5000 with foot 0..1000. Foot becomes foot 1000..4000 with duration 3000.
     * anchor.duration stays 5000, and the joined length drops by 1000.
     */
    private void crossfadeSegments(AudioSegment anchor, AudioSegment foot, long fadingTime) {
        if (anchor.path == null || foot.path == null) {
            // 说明没有音频，反正 concat 时会忽略
            return;
        }
        if (fadingTime <= 0) {
            return;
        }

        // pre 持续时间
        long preDuration = anchor.duration - fadingTime;

        // A fade as long as the first segment or longer leaves both segments untouched.
        if (preDuration <= 0) {
            return;
        }

        // 截取音频
        String cutHead = AudioProcessor.cutSegment(anchor.path, preDuration, anchor.duration);
        // 截取音频
        String cutTail = AudioProcessor.cutSegment(foot.path, 0, fadingTime);

        // When either cut is missing or empty, anchor stays whole but foot is still shortened
        // below. If concatFiles fails, anchor.path becomes null and concatSegments drops that
        // segment.
        if (isValidAudio(cutHead) && isValidAudio(cutTail)) {
            // 混音
            String mixPath = AudioProcessor.mixWithFile(cutHead, cutTail);
            // 重新拼接 anchor
            anchor.path = AudioProcessor.concatFiles(
                    AudioProcessor.cutSegment(anchor.path, 0, preDuration),
                    mixPath
            );
        }
        // 裁剪开始片段
        if (fadingTime < foot.duration) {
            String cutFoot = AudioProcessor.cutSegment(foot.path, fadingTime, foot.duration);
            if (isValidAudio(cutFoot)) {
                foot.path = cutFoot;
            }
        }
        // Shrinks even if the cut was skipped or failed, so a following crossfade measures from
        // the reduced length.
        foot.duration -= fadingTime;
    }

    /**
     * Clip audio is the first track, so the mix takes its file format and its length decides the
     * fade-out. If mixing fails, mixTracks hands back the trimmed music path.
     */
    private void mixInto(String footage) {
        resultPath = AudioProcessor.mixTracks(
                footage,
                config.videoVolume,
                outputPath,
                config.musicVolume
        );
    }

    /**
     * Used when there is no clip audio. Trims track A and applies musicVolume. resultPath stays null if
     * track A is missing or muted.
     */
    private void processFallback() {
        if (FileUtils.isFileExist(outputPath) && config.musicVolume != 0) {
            if (!outputPath.endsWith(".aac")) {
            }
            cutToTargetDuration();
            if (FileUtils.isFileExist(outputPath)) {
                resultPath = AudioProcessor.applyVolume(outputPath, config.musicVolume);
            }
        }
    }

    /**
     * Example: totalDuration 12300 ms rounds up to 13000, so music from musicStartTime to
     * musicStartTime + 13000 is extracted. If extraction throws, extractSegment returns the old
     * path and outputPath keeps the untrimmed music.
     */
    private void cutToTargetDuration() {
        // 向上取整，秒为单位
        long duration = (long) Math.ceil(getDuration() / 1000.0) * 1000;
        String temp = outputPath;
        outputPath = AudioProcessor.extractSegment(temp, config.musicStartTime, config.musicStartTime + duration);
    }

    /**
     * Blocks until run ends. If called before start, join returns at once and null comes back. If
     * the waiting thread is interrupted, whatever resultPath holds at that moment is returned.
     */
    public String getResult() {
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return resultPath;
    }
}
