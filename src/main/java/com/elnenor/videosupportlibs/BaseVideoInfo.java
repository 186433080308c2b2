package com.elnenor.videosupportlibs;

import java.io.Serializable;

/**
 * One clip of a sequence: the file it plays and the range of it that is used, in milliseconds.
 * mParentPath is the source file, mPath the whole (maybe speed-changed or reversed) file made from
 * it, mClipPath the cut that the sequence plays. mSelectStartTime..mSelectEndTime is the cut's
 * range within mPath (of length mDuration).
 */
public class BaseVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mParentPath;
    public String mPath;
    public String mClipPath;
    public long mDuration;
    public long mSelectStartTime;
    public long mSelectEndTime;
    public boolean mIsReverse;
    /** Thumbnails the clip widgets load for this clip; set by them. */
    public int mFramesToLoad;

    protected long mClipShowStartTime = -1;
    protected long mClipShowEndTime = -1;
    protected long mClipTime;
    protected long mMaxClipTime;

    /** All three paths point at the given file. */
    public void initPath(String path) {
        mParentPath = path;
        mPath = path;
        mClipPath = path;
    }

    /** Length of the cut as it plays in the sequence. */
    public long getClipTime() {
        long time = mSelectEndTime - mSelectStartTime;
        return time > 0 ? time : mDuration;
    }

    /**
     * The cut's range within the file actually played. A reversed file runs backwards, so the
     * range of the forward file is mirrored: 2000..5000 of a 10000 ms video is 5000..8000 of it.
     */
    public long getClipStartTime() {
        return mIsReverse ? Math.max(0, mDuration - mSelectEndTime) : mSelectStartTime;
    }

    public long getClipEndTime() {
        return mIsReverse ? Math.max(0, mDuration - mSelectStartTime) : mSelectEndTime;
    }

    public void setClipShowTime(long start, long end) {
        mClipShowStartTime = start;
        mClipShowEndTime = end;
    }

    public long getClipShowStartTime() {
        return mClipShowStartTime >= 0 ? mClipShowStartTime : getClipStartTime();
    }

    public long getClipShowEndTime() {
        return mClipShowEndTime >= 0 ? mClipShowEndTime : getClipEndTime();
    }

    public void setMaxClipTime(long time) {
        mMaxClipTime = time;
    }

    /** The longest range that may be cut; the whole video unless a limit was set. */
    public long getMaxClipTime() {
        return mMaxClipTime > 0 ? Math.min(mMaxClipTime, mDuration > 0 ? mDuration : mMaxClipTime) : mDuration;
    }

    /** The whole file in clip and speed modes, where a new range is chosen; the cut otherwise. */
    public long getVideoTime(ProcessMode mode) {
        if (mode == ProcessMode.CLIP || mode == ProcessMode.SPEEDRATE) {
            return mDuration;
        }
        return getClipTime();
    }

    public String getVideoPath(ProcessMode mode) {
        if (mode == ProcessMode.CLIP || mode == ProcessMode.SPEEDRATE) {
            return mPath;
        }
        return mClipPath;
    }

    /** True once a part of the file was cut away. */
    public boolean isHasClipped() {
        return mSelectStartTime > 0 || (mSelectEndTime > 0 && mSelectEndTime < mDuration);
    }
}
