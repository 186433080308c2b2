/*
 * Snapshot of a segmented recording: a video track and an optional audio track, each an
 * EncoderFile, plus a Segment list with frame count, duration and cached mp4 path per segment. The
 * i-th Segment is taken to match the i-th range in each track, since index deletes and per-segment
 * merges use one index for all three. For the full result, checkAndMergeFile must run first so the
 * tracks have final files; generateFinalMp4 then muxes them with AVUtils into dir. Deletes clear
 * the cached paths so outputs are rebuilt.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.graphics.Bitmap;
import android.util.Log;

import com.elnenor.media.AVUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SegmentFiles implements Cloneable, Serializable {

    private static final long serialVersionUID = 8649426524199116605L;

    private EncoderFile h264File;
    private EncoderFile aacFile;
    private String dir;
    private int rotate;
    private boolean audioEnable;
    private long targetDuration;
    private int targetSegmentNum;
    /**
     * Total duration in milliseconds of kept segments, since generateMp4 divides it by 1000 to get
     * seconds.
     */
    private long recordDuration;
    private int recordFrameCount;
    private int defFrameRate;
    private String finalPath;
    private ArrayList<Segment> segmentData;
    /**
     * Ids of video segments removed through deleteByType; created on the first such delete.
     */
    private ArrayList<Long> deleteId;

    private SegmentFiles() {

    }

    /**
     * Builds dir/<millis>.mp4 from the given track files, or returns null when video is null or
     * the merge fails.
     */
    private String generateMp4(String video, String audio, int frameCount, long duration) {
        if (video == null) return null;

        String result = dir + "/" + System.currentTimeMillis() + ".mp4";

        int frameRate = 0;
        try {
            // 录制短于30秒时帧率直接截断取整，否则四舍五入
            if (duration <= 0) {
                frameRate = 0;
            } else if (duration < 1000 * 30) {
                // Durations are in milliseconds: 449 frames over 15000 ms is 29.93 fps, truncated
                // to 29; 899 frames over 30000 ms is 29.97, rounded to 30.
                frameRate = (int) (frameCount / (duration / 1000f));
            } else {
                frameRate = Math.round(frameCount / (duration / 1000f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A rate of zero, from zero duration or too few frames, falls back to defFrameRate.
            boolean success = AVUtils.avMerge(audio, video,
                    frameRate <= 0 ? defFrameRate : frameRate,
                    rotate, false, true, result);
            return success ? result : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public SegmentFiles(String dir) {
        this.dir = dir;
    }

    @Override
    public String toString() {
        return "SegmentFiles{" +
                "rotate=" + rotate +
                ", targetDuration=" + targetDuration +
                ", targetSegmentNum=" + targetSegmentNum +
                ", recordDuration=" + recordDuration +
                ", recordFrameCount=" + recordFrameCount +
                '}';
    }

    /**
     * A snapshot is usable only when it has a video track.
     */
    boolean check() {
        return h264File != null;
    }

    /**
     * The result follows the video track only; the audio merge runs but its outcome is ignored,
     * and any exception gives false.
     */
    public boolean checkAndMergeFile() {
        try {
            boolean video = false;
            if (h264File != null) {
                video = h264File.checkAndMergeFile();
            } else {
                Log.i("vvv", "checkAndMergeFile: h264File is null");
            }

            if (aacFile != null) {
                aacFile.checkAndMergeFile();
            }
            return video;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Drops paths and tracks but keeps rotate, totals and targets; check fails afterwards.
     */
    public void clear() {
        dir = null;
        h264File = null;
        aacFile = null;
        segmentData = null;
        finalPath = null;

    }

    /**
     * Deletes from both tracks first, taking the video segment id as proof of success; returns
     * false when no video segment went or the Segment list is null or empty, in which case the
     * tracks are still changed. Then the matching Segment leaves the list and its frames and
     * duration come off the totals, clamped at zero.
     */
    public boolean deleteByType(int type) {

        // 成功删除一段，则这里需要更新帧数和时长数据
        long allow = deleteSegmentByType(type);
        if (allow <= 0) return false;
        if (segmentData == null || segmentData.isEmpty()) return false;

        if (deleteId == null) {
            deleteId = new ArrayList<>();
        }

        deleteId.add(allow);

        // Type -2 empties everything, so the totals reset instead of being reduced.
        if (type == -2) { // 删除全部段落
            segmentData.clear();
            recordDuration = recordFrameCount = 0;
        } else if (type == -1) { // 删除最后一段
            Segment segment = segmentData.remove(segmentData.size() - 1);
            if (segment != null) {
                recordDuration -= segment.getDuration();
                recordFrameCount -= segment.getFrameCount();
            }
        } else if (type >= 0 && type < segmentData.size()) {
            Segment segment = segmentData.remove(type);
            if (segment != null) {
                recordDuration -= segment.getDuration();
                recordFrameCount -= segment.getFrameCount();
            }
        }


        if (recordDuration < 0) recordDuration = 0;
        if (recordFrameCount < 0) recordFrameCount = 0;

        // Invalidates the final mp4 so generateFinalMp4 builds it again.
        finalPath = null;
        return true;
    }

    /**
     * Removes the segment with this id from each track; the Segment list, totals and finalPath
     * stay as they are.
     */
    public void deleteSegmentById(long id) {
        try {
            if (h264File != null) {
                int index = h264File.deleteSegmentById(id);
                if (index > -1) {
                    h264File.setFinalFile(null);
                }
            }

            if (aacFile != null) {
                int index = aacFile.deleteSegmentById(id);
                if (index > -1) {
                    aacFile.setFinalFile(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the removed video segment, or 0 when there is no video track, nothing was
     * removed or an exception occurred; the audio result only clears that track's final file.
     */
    public long deleteSegmentByType(int type) {
        long result = 0;
        try {
            if (h264File != null) {
                SegmentData data = h264File.deleteSegmentByType(type);

                if (data != null) {
                    result = data.getId();
                    h264File.setFinalFile(null);
                }
            }

            if (aacFile != null) {
                SegmentData data = aacFile.deleteSegmentByType(type);
                if (data != null) {
                    aacFile.setFinalFile(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return result;
    }

    /**
     * Returns at once once finalPath is set. Uses each track's finalFile, so it yields null until
     * checkAndMergeFile has produced a video file; audio joins only when enabled.
     */
    public void generateFinalMp4() {
        if (finalPath != null)
            return;

        String audioPath = null;
        if (audioEnable && aacFile != null) {
            audioPath = aacFile.getFinalFile();
        }

        String mp4Path = h264File != null ? h264File.getFinalFile() : null;
        finalPath = generateMp4(mp4Path, audioPath, recordFrameCount, recordDuration);
    }

    public EncoderFile getAacFile() {
        return aacFile;
    }

    public int getDefFrameRate() {
        return defFrameRate;
    }

    public ArrayList<Long> getDeleteId() {
        return deleteId;
    }

    public String getDir() {
        return dir;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public EncoderFile getH264File() {
        return h264File;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public int getRecordFrameCount() {
        return recordFrameCount;
    }

    public int getRotate() {
        return rotate;
    }

    public int getSegmentCount() {
        return segmentData != null ? segmentData.size() : 0;
    }

    public ArrayList<Segment> getSegmentData() {
        return segmentData;
    }

    /**
     * Returns the Segment's cached mp4 if present; otherwise merges this index from each track,
     * muxes them with the segment's own frame count and duration, and caches the path, storing
     * null on failure so the next call tries again.
     */
    public String getSegmentMp4ByIndex(int index) {
        if (segmentData == null || index < 0 || index >= segmentData.size())
            return null;

        Segment segment = segmentData.get(index);
        if (segment == null) return null;

        String result = segment.getPath();
        if (result != null) {
            return result;
        }

        try {
            String h264Path = h264File != null ? h264File.mergeByIndex(index) : null;

            String aacPath = null;
            if (audioEnable && aacFile != null) {
                aacPath = aacFile.mergeByIndex(index);
            }

            result = generateMp4(h264Path, aacPath, segment.getFrameCount(), segment.getDuration());
            segment.setPath(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public long getTargetDuration() {
        return targetDuration;
    }

    public int getTargetSegmentNum() {
        return targetSegmentNum;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    /**
     * Stores a clone, so later changes to the caller's object fields don't reach this snapshot;
     * null leaves the current track.
     */
    public void setAacFile(EncoderFile aacFile) {
        if (aacFile == null) return;
        this.aacFile = aacFile.clone();
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setDefFrameRate(int defFrameRate) {
        this.defFrameRate = defFrameRate;
    }

    public void setDeleteId(ArrayList<Long> deleteId) {
        this.deleteId = deleteId;
    }

    public void setFinalPath(String finalPath) {
        this.finalPath = finalPath;
    }

    public void setH264File(EncoderFile h264File) {
        if (h264File == null) return;
        this.h264File = h264File.clone();
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setRecordFrameCount(int recordFrameCount) {
        this.recordFrameCount = recordFrameCount;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * Copies the list; null or empty input leaves the current list unchanged.
     */
    public void setSegmentData(ArrayList<Segment> segmentData) {
        if (segmentData != null && !segmentData.isEmpty()) {
            this.segmentData = new ArrayList<>(segmentData);
        }
    }

    public void setTargetDuration(long targetDuration) {
        this.targetDuration = targetDuration;
    }

    public void setTargetSegmentNum(int targetSegmentNum) {
        this.targetSegmentNum = targetSegmentNum;
    }

    /**
     * Tracks are cloned, but the Segment list is copied shallowly, so both copies share Segment
     * objects and a path cached by one shows in the other; deleteId is shared too, via
     * super.clone.
     */
    @Override
    public SegmentFiles clone() {
        SegmentFiles clone = null;
        try {
            clone = (SegmentFiles) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clone != null) {
            clone.dir = dir;
            if (h264File != null) {
                clone.h264File = h264File.clone();
            }
            if (aacFile != null) {
                clone.aacFile = aacFile.clone();
            }
            clone.rotate = rotate;
            clone.targetDuration = targetDuration;
            clone.recordDuration = recordDuration;
            clone.targetSegmentNum = targetSegmentNum;
            clone.recordFrameCount = recordFrameCount;

            if (segmentData != null) {
                clone.segmentData = (ArrayList<Segment>) segmentData.clone();
            }
        }
        return clone;
    }

    public static class Segment implements Serializable {
        private static final long serialVersionUID = -2596334455223973428L;
        /**
         * Transient, so a deserialized Segment has no thumbnail.
         */
        private transient Bitmap thumb;
        private long duration;
        private int frameCount;
        private String path;

        public Segment(int frameCount) {
            this.frameCount = frameCount;
        }

        public Segment(int frameCount, long duration, Bitmap thumb) {
            this.frameCount = frameCount;
            this.duration = duration;
            this.thumb = thumb;
        }

        public long getDuration() {
            return duration;
        }

        public int getFrameCount() {
            return frameCount;
        }

        public String getPath() {
            return path;
        }

        public Bitmap getThumb() {
            return thumb;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

}
