/*
 * Holds one layer's transform state: rotation, gesture scale, X/Y translation and two scale-type
 * ints, all starting from the cover defaults. save() copies the current values into a private
 * CoverFrame snapshot that is created on first use, and restore() copies them back. restore()
 * changes nothing if save() was never called. reset() returns both this frame and any existing
 * snapshot to the defaults. clone() also copies the snapshot, so the clone and the original never
 * share one.
 */
package com.elnenor.videotemplatelibs.xx.entity;

/**
 * 裁切图层
 */
public final class CoverFrame implements FrameBase {

    private static final long serialVersionUID = -5761530516027594902L;

    private float mDegree;
    private float mGestureScale;
    private float mTranslationX;
    private float mTranslationY;
    private int mScaleType;
    private int mRealScaleType;
    /**
     * Snapshot written by save() and read by restore(); it stays null until the first save(), and
     * its own mTempFrame is never set.
     */
    private CoverFrame mTempFrame;

    public CoverFrame() {
        mDegree = 0;
        mTranslationX = 0;
        mTranslationY = 0;
        mGestureScale = 1;
        // Both scale types start as scale_type_cover. A scale of 1 with zero translation and zero
        // degree is the identity gesture state.
        mScaleType = scale_type_cover;
        mRealScaleType = scale_type_cover;
    }

    @Override
    public float getDegree() {
        return mDegree;
    }

    @Override
    public float getGestureScale() {
        return mGestureScale;
    }

    @Override
    public float getGestureTranslationX() {
        return mTranslationX;
    }

    @Override
    public float getGestureTranslationY() {
        return mTranslationY;
    }

    @Override
    public int getRealScaleType() {
        return mRealScaleType;
    }

    @Override
    public int getScaleType() {
        return mScaleType;
    }

    @Override
    public void reset() {
        // Restores the constructor defaults for every field, including the degree and both scale
        // types, unlike resetGestureParams().
        mGestureScale = 1;
        mTranslationX = 0;
        mTranslationY = 0;
        mDegree = 0;
        mScaleType = scale_type_cover;
        mRealScaleType = scale_type_cover;
        // The snapshot is reset rather than discarded, so a later restore() yields the defaults
        // instead of the values from the last save().
        if (mTempFrame != null) {
            mTempFrame.reset();
        }
    }

    @Override
    public void resetGestureParams() {
        // Only the gesture fields go back to identity; the degree and both scale types are kept.
        mGestureScale = 1;
        mTranslationX = 0;
        mTranslationY = 0;
    }

    @Override
    public void restore() {
        // Without a prior save() there is nothing to copy, so the current values stay as they are.
        if (mTempFrame != null) {
            mDegree = mTempFrame.mDegree;
            mGestureScale = mTempFrame.mGestureScale;
            mTranslationX = mTempFrame.mTranslationX;
            mTranslationY = mTempFrame.mTranslationY;
            mScaleType = mTempFrame.mScaleType;
            mRealScaleType = mTempFrame.mRealScaleType;
        }
    }

    @Override
    public void save() {
        // The snapshot is allocated once and then overwritten on each save(), so only the latest
        // save() can be restored.
        if (mTempFrame == null) {
            mTempFrame = new CoverFrame();
        }
        mTempFrame.mDegree = mDegree;
        mTempFrame.mGestureScale = mGestureScale;
        mTempFrame.mTranslationX = mTranslationX;
        mTempFrame.mTranslationY = mTranslationY;
        mTempFrame.mScaleType = mScaleType;
        mTempFrame.mRealScaleType = mRealScaleType;

    }

    @Override
    public void setDegree(float degree) {
        mDegree = degree;
    }

    @Override
    public void setGestureScale(float scale) {
        mGestureScale = scale;
    }

    @Override
    public void setGestureTranslation(float transX, float transY) {
        mTranslationX = transX;
        mTranslationY = transY;
    }

    @Override
    public void setRealScaleType(int realScaleType) {
        this.mRealScaleType = realScaleType;
    }

    @Override
    public void setScaleType(int scaleType) {
        this.mScaleType = scaleType;
    }

    /**
     * Object.clone() copies the primitive fields. The snapshot reference is then replaced with its
     * own clone, so save() on the copy cannot change the original's snapshot.
     */
    public CoverFrame clone() {
        CoverFrame coverFrame = null;
        try {
            coverFrame = (CoverFrame) super.clone();
            if (coverFrame.mTempFrame != null)
            {
                coverFrame.mTempFrame = coverFrame.mTempFrame.clone();
            }
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the exception is printed and null is returned.
            e.printStackTrace();
        }

        return coverFrame;
    }
}
