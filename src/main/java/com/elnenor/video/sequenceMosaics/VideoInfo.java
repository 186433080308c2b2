package com.elnenor.video.sequenceMosaics;

import android.content.Context;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.resource.FilterRes;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.render2.adjust.DetailAdjustWraper;
import com.elnenor.video.render2.view.VideoPlayInfo;
import com.elnenor.videosupportlibs.BaseVideoInfo;

/**
 * One clip of the video editor's sequence with its edits: the cut (see BaseVideoInfo), speed and
 * direction, filter, beauty, adjustments, frame, and the transitions at its two ends. Drafts keep
 * it by Java serialization; the filter itself is looked up again from its ids.
 */
public class VideoInfo extends BaseVideoInfo {
    private static final long serialVersionUID = 1L;

    public static final int VIDEO_FILTER_NONE = 0;

    private static int sSoleId = 0;

    public int mUri;
    public long mDateToken;
    public int mWidth;
    public int mHeight;
    public int mRotation;
    public long mOriginalDuration;
    public boolean mHasEdit;
    public boolean mIsSelected;
    public float mCurProgress;
    public float mCurSpeed = 1.0f;
    public boolean mIsMute;
    public boolean mIsSilenceWhileSpeed;

    public int mFilterThemeUri = -1;
    public int mFilterUri = VIDEO_FILTER_NONE;
    public float mFilterAlpha;
    public transient FilterRes mFilterRes;
    public BeautyShapeBean mBeautyShapeBean;
    public DetailAdjustWraper mDetailWrapper = new DetailAdjustWraper();
    public VideoPlayInfo.FrameInfo mFrameInfo;
    public float[] modelMatrix;
    public int curAngle;
    public float curScale = 1.0f;

    public TransitionDataInfo mFrontTransition = new TransitionDataInfo();
    public TransitionDataInfo mBackTransition = new TransitionDataInfo();
    public boolean mIsEnableSelectedTransition = true;
    private boolean frontTransitionSelected;
    private boolean backTransitionSelected;

    private long mDefaultTime;

    /** Each clip gets the next id of the sequence; the clip strip follows a clip by it. */
    public VideoInfo() {
        setSoldId();
    }

    public static void resetSoleId() {
        sSoleId = 0;
    }

    /** Hands this clip the next id of the sequence. */
    public void setSoldId() {
        mUri = ++sSoleId;
    }

    /** The length the clip range starts with; at most the longest allowed cut. */
    public long getDefaultTime() {
        long max = getMaxClipTime();
        return mDefaultTime > 0 && mDefaultTime < max ? mDefaultTime : max;
    }

    public void setDefaultTime(long time) {
        mDefaultTime = time;
    }

    /**
     * Length of the range chosen on the clip bar; until one is chosen, the range the bar starts
     * with (the default time, where the pre-edit set one), else the cut's length.
     */
    public long GetClipTime() {
        return mClipTime > 0 ? mClipTime : mDefaultTime > 0 ? getDefaultTime() : getClipTime();
    }

    public void setClipTime(long time) {
        mClipTime = time;
    }

    public long GetMaxClipTime() {
        return getMaxClipTime();
    }

    public long getOriginalDuration() {
        return mOriginalDuration > 0 ? mOriginalDuration : mDuration;
    }

    /** A whole, uncut file of the given length. */
    public void initDuration(long duration) {
        mDuration = duration;
        if (mOriginalDuration <= 0) mOriginalDuration = duration;
        mSelectStartTime = 0;
        mSelectEndTime = duration;
        mClipTime = 0;
        mClipShowStartTime = -1;
        mClipShowEndTime = -1;
    }

    public boolean isFrontTransitionSelected() {
        return frontTransitionSelected;
    }

    public void setFrontTransitionSelected(boolean selected) {
        frontTransitionSelected = selected;
    }

    public boolean isBackTransitionSelected() {
        return backTransitionSelected;
    }

    public void setBackTransitionSelected(boolean selected) {
        backTransitionSelected = selected;
    }

    public String getTitleText(Context context) {
        return null;
    }

    /** The cut, as the player takes it. */
    public VideoInfo2 transferToVideoBaseInfo() {
        return transferToVideoBaseInfo(true);
    }

    /** The cut when clipped is true, else the whole file it was cut from. */
    public VideoInfo2 transferToVideoBaseInfo(boolean clipped) {
        VideoInfo2 info = new VideoInfo2();
        info.path = clipped ? mClipPath : mPath;
        info.duration = clipped ? getClipTime() : mDuration;
        info.width = mWidth;
        info.height = mHeight;
        info.rotation = mRotation;
        return info;
    }

    /** Takes over the other clip's state, playing clipPath. */
    public void Copy(VideoInfo other, String clipPath) {
        mParentPath = other.mParentPath;
        mPath = other.mPath;
        mClipPath = clipPath;
        mDuration = other.mDuration;
        mOriginalDuration = other.mOriginalDuration;
        mSelectStartTime = other.mSelectStartTime;
        mSelectEndTime = other.mSelectEndTime;
        mClipShowStartTime = other.mClipShowStartTime;
        mClipShowEndTime = other.mClipShowEndTime;
        mClipTime = other.mClipTime;
        mMaxClipTime = other.mMaxClipTime;
        mDefaultTime = other.mDefaultTime;
        mIsReverse = other.mIsReverse;
        mCurSpeed = other.mCurSpeed;
        mWidth = other.mWidth;
        mHeight = other.mHeight;
        mRotation = other.mRotation;
        mUri = other.mUri;
        mIsMute = other.mIsMute;
        mIsSilenceWhileSpeed = other.mIsSilenceWhileSpeed;
        mFilterThemeUri = other.mFilterThemeUri;
        mFilterUri = other.mFilterUri;
        mFilterAlpha = other.mFilterAlpha;
        mFilterRes = other.mFilterRes;
        mBeautyShapeBean = other.mBeautyShapeBean;
        mDetailWrapper = other.mDetailWrapper;
        mFrameInfo = other.mFrameInfo;
        modelMatrix = other.modelMatrix;
        curAngle = other.curAngle;
        curScale = other.curScale;
        mFrontTransition = other.mFrontTransition;
        mBackTransition = other.mBackTransition;
        mIsEnableSelectedTransition = other.mIsEnableSelectedTransition;
    }
}
