/*
 * Holds the same transform state as the cover variant: degree, gesture scale, translation and two
 * scale-type ints. The difference is that construction and reset() use scale_type_uncover. save()
 * copies the values into a lazily created private UnCoverFrame, and restore() copies them back.
 * restore() leaves the fields unchanged when no save() has happened. clone() duplicates the
 * snapshot as well, so copies stay independent.
 */
package com.elnenor.videotemplatelibs.xx.entity;

public final class UnCoverFrame implements FrameBase {

    private static final long serialVersionUID = -5761530516027594902L;

    private float mDegree;
    private float mGestureScale;
    private float mTranslationX;
    private float mTranslationY;
    private int mScaleType;
    private int mRealScaleType;
    /**
     * One-level snapshot: null until save() first runs, and never given a snapshot of its own.
     */
    private UnCoverFrame mTempFrame;

    public UnCoverFrame() {
        mDegree = 0;
        mTranslationX = 0;
        mTranslationY = 0;
        mGestureScale = 1;
        // Both scale types default to scale_type_uncover. The setters accept any int, so callers
        // must pass one of the two FrameBase constants.
        mScaleType = scale_type_uncover;
        mRealScaleType = scale_type_uncover;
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
        // Every field returns to the uncover defaults, not just the gesture fields.
        mGestureScale = 1;
        mTranslationX = 0;
        mTranslationY = 0;
        mDegree = 0;
        mScaleType = scale_type_uncover;
        mRealScaleType = scale_type_uncover;
        // Resetting the snapshot too means a following restore() cannot bring back pre-reset
        // values.
        if (mTempFrame != null) {
            mTempFrame.reset();
        }
    }

    @Override
    public void resetGestureParams() {
        // Clears only scale and translation. The rotation and the scale types survive, for example
        // after setDegree(90) followed by this call.
        mGestureScale = 1;
        mTranslationX = 0;
        mTranslationY = 0;
    }

    @Override
    public void restore() {
        // A no-op when no snapshot exists yet.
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
        // Each save() overwrites the single snapshot in place, so two saves followed by one
        // restore() give the second save's values.
        if (mTempFrame == null) {
            mTempFrame = new UnCoverFrame();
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
     * The shallow copy from Object.clone() would share the snapshot, so the snapshot is cloned
     * separately.
     */
    public UnCoverFrame clone() {
        UnCoverFrame unCoverFrame = null;
        try {
            unCoverFrame = (UnCoverFrame) super.clone();
            if (unCoverFrame.mTempFrame != null)
            {
                unCoverFrame.mTempFrame = unCoverFrame.mTempFrame.clone();
            }
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the method returns null after printing the trace.
            e.printStackTrace();
        }

        return unCoverFrame;
    }
}
