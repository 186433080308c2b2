/*
 * Hands out pieces of a fixed set of images and videos to fill requested durations, avoiding reuse
 * until material runs out. Each Image gets a MediaSource2: a still image can be used once before
 * it is marked exhausted, while a video keeps unused time ranges from which key-frame-aligned
 * segments are cut. nextFrame first serves paths not yet handed out, then any source with enough
 * left, then resets all sources and retries, and finally picks a random source. The result is an
 * ImageSource whose layer index is the segment start and whose index is its length.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ImageSource;
import com.elnenor.videotemplatelibs.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider {

    private List<MediaSource2> sources = new ArrayList<>();

    /**
     * Paths not yet served in priority mode; each pick removes one occurrence.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Result of the last pick, null included; the next non-priority pick skips it when there are
     * at least two sources.
     */
    private MediaSource2 lastSource = null;

    /**
     * Tracks how much of one Image is still unused.
     */
    private class MediaSource2 {

        private class TimeRange {
            /**
             * Bounds in the same units as the video's duration and key frame times.
             */
            int start, end;

            public int getLength() {
                return end - start;
            }

            @NonNull
            @Override
            public String toString() {
                return "[" + start + "," + end + "]";
            }
        }

        private List<TimeRange> ranges = new ArrayList<>();

        private Image image;

        private AVInfo info;

        /**
         * Marks a still image as used; videos track use through ranges instead.
         */
        private boolean exhausted;

        /**
         * Ranges are filled only for a video whose info can be read; otherwise ranges stays empty
         * and info null.
         */
        MediaSource2(Image image) {
            this.image = image;
            // 视频
            if (image != null && image.isVideo()) {
                AVInfo info = new AVInfo();
                if (AVUtils.avInfo(image.getSourcePath(), info, true)) {
                    this.info = info;
                    DebugLog.log("**", image + ":" + info.toString());
                    resetRanges();
                }
            }
        }

        /**
         * An unused image yields MAX_VALUE, so it satisfies any duration; a used image yields 0.
         */
        private int getPriority() {
            // 如果是视频, 返回最长的range
            // 如果是图片, 返回剩余的资源数量
            return image.isVideo() ? maxRangeEnd() : (exhausted ? 0 : Integer.MAX_VALUE);
        }

        /**
         * Restores a single range covering the whole video; for images or unreadable videos the
         * list ends up empty.
         */
        private void resetRanges() {
            ranges.clear();
            TimeRange range = new TimeRange();
            if (image.isVideo() && info != null) {
                // 设置整个视频范围
                range.start = 0;
                range.end = info.duration;
                ranges.add(range);
            }
        }

        /**
         * Length of the longest range, 0 when none remain.
         */
        private int maxRangeEnd() {
            int max = 0;
            for (TimeRange range : ranges) {
                if (range.getLength() > max) {
                    max = range.getLength();
                }
            }
            return max;
        }

        /**
         * Takes the first range long enough, picks a random key frame in it from which duration
         * still fits, and cuts that segment out of the range. Returns -1 when nothing fits.
         */
        private int takeKeyFrame(int duration) {
            TimeRange r = null;
            for (int i = 0; i < ranges.size(); i++) {
                TimeRange range = ranges.get(i);
                if (range.getLength() >= duration) {
                    r = range;
                    break;
                }
            }
            if (r != null) {
                ArrayList<Integer> candidates = new ArrayList<>();
                if (info.keyFrameTime != null) {
                    for (int pts : info.keyFrameTime) {
                        // Example: range 0–10000, duration 3000 and key frames 0, 2000, 4000, 8000
                        // give candidates 0, 2000 and 4000.
                        if (pts >= r.start && pts + duration <= r.end) {
                            candidates.add(pts);
                        }
                    }
                }
                if (candidates.size() > 0) {
                    // A random value in [0, 2n) taken modulo n gives an index in [0, n).
                    int index = (int) (Math.random() * candidates.size() * 2 % candidates.size());
                    int pts = candidates.get(index);
                    // Segment at the range start: the range restarts at the next key frame after
                    // the segment. In the example, pts 0 gives 4000–10000. The range is dropped if
                    // no key frame follows (-1) or the new start reaches its end.
                    if (pts == r.start) {
                        r.start = nextKeyFrameAfter(pts + duration);
                        if (r.start >= r.end || r.start < 0) {
                            ranges.remove(r);
                        }
                    } else {
                        // Segment inside the range: the range keeps the part before pts. A second
                        // range from the next key frame after the segment to the old end is added
                        // if non-empty.
                        int oldEnd = r.end;
                        r.end = pts;
                        TimeRange r2 = new TimeRange();
                        r2.start = nextKeyFrameAfter(pts + duration);
                        r2.end = oldEnd;
                        if (r2.start < r2.end && r2.start > 0) {
                            ranges.add(r2);
                        }
                    }
                    return pts;
                }
            }
            return -1;
        }

        /**
         * First listed key frame greater than from, or -1.
         */
        private int nextKeyFrameAfter(int from) {
            if (info != null && info.keyFrameTime != null) {
                for (int last : info.keyFrameTime) {
                    if (from < last) {
                        return last;
                    }
                }
            }
            return -1;
        }

        /**
         * A video request is capped at the video length; an image, or a video without info, starts
         * at 0. null when no segment fits.
         */
        private ImageSource createFrame(int duration) {
            int keyFrame = 0;

            if (image.isVideo()) {
                if (info != null) {
                    int d = info.duration;
                    if (duration > d) {
                        duration = d;
                    }
                    keyFrame = takeKeyFrame(duration);
                }
            } else {
                exhausted = true;
            }

            if (keyFrame >= 0) {
                // Layer index holds the segment start and index holds its length.
                ImageSource source = new ImageSource(true);
                source.image = image;
                source.setLayerIndex(keyFrame);
                source.setIndex(duration);
                source.videoInfo = info;
                return source;
            }
            return null;
        }

        public void reset() {
            resetRanges();
            exhausted = false;
        }
    }

    /**
     * 初始化媒体数据提供者
     *
     * @param images 媒体资源
     */
    public MediaProvider(Context context, List<Image> images) {
        // With a null or empty list both lists stay empty, and nextFrame returns null.
        if (images == null || images.size() == 0) {
            return;
        }
        if (context != null) {
            // Hands the app's AssetManager to AVUtils before any source is probed.
            AVUtils.setAssetManager(context.getAssets());
        }
        for (Image image : images) {
            sources.add(new MediaSource2(image));
            paths.add(image.getSourcePath());
        }
    }

    /**
     * Priority mode takes the first source, in shuffled order when rand is set, whose path is
     * still listed, removes that path, and ignores duration. Otherwise it takes the first source
     * whose priority reaches duration.
     */
    private MediaSource2 pickSource(int duration, boolean priority, boolean rand) {
        MediaSource2 source = null;
        if (priority && paths.size() > 0) {
            int[] indexes = rand ? shuffledIndices(sources.size()) : null;
            for (int i = 0; i < sources.size(); i++) {
                MediaSource2 s;
                if (indexes != null) {
                    s = sources.get(indexes[i]);
                } else {
                    s = sources.get(i);
                }
                if (s != null && s.image != null && paths.contains(s.image.getSourcePath())) {
                    source = s;
                    break;
                }
            }
            if (source != null) {
                //要用完
                if (source.image != null) {
                    paths.remove(source.image.getSourcePath());
                }
            }
        } else {
            int[] indexes = rand ? shuffledIndices(sources.size()) : null;
            for (int i = 0; i < sources.size(); i++) {
                MediaSource2 s = indexes != null ? sources.get(indexes[i]) : sources.get(i);
                if (s.getPriority() >= duration) {
                    if (sources.size() < 2 || s != lastSource) {
                        source = s;
                        break;
                    }
                }
            }
        }
        lastSource = source;
        return source;
    }

    public ImageSource nextFrame(int duration, boolean priority, boolean rand) {
        // 先从priority列表取素材
        MediaSource2 s = pickSource(duration, priority, rand);
        if (s == null && priority) {
            // 如果没素材了, 再从非priority列表取
            s = pickSource(duration, false, rand);
        }
        if (s == null) {
            // 如果没素材了, 重置所有素材, 从头开始取
            resetAll();
            s = pickSource(duration, false, rand);
            // After a reset a random source is used even if it is too short; createFrame may still
            // return null.
            if (s == null && !sources.isEmpty()) {
                s = sources.get((int) (Math.random() * sources.size() * 2 % sources.size()));
            }
        }

        return s != null ? s.createFrame(duration) : null;
    }

    /**
     * Builds a random permutation of 0..size-1 by swapping each slot with a randomly chosen one.
     */
    private static int[] shuffledIndices(int size) {
        int[] indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = i;
        }
        for (int i = 0; i < size; i++) {
            int p = (int) (Math.random() * size);
            int o = indexes[i];
            indexes[i] = indexes[p];
            indexes[p] = o;
        }

        return indexes;
    }

    /**
     * Gives every video its full range back and marks every image unused.
     */
    private void resetAll() {
        DebugLog.log("***", "SourceProvide reSetAll()");
        for (MediaSource2 s : sources) {
            s.reset();
        }
    }
}
