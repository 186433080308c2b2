package com.elnenor.gl.filter.color;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;

/**
 * The colour filter stage: id 0 leaves the colours (the original), every other id (the built-in
 * 1..10, 11 the resource filters, 2000000) draws the chosen resource's layers. The resource, its
 * opacity and the picture's ratio go to the current filter, and to a new one when it changes.
 */
public class ColorFilterGroup extends AbstractFilterGroup {
    private IColorFilterRes mFilterRes;
    private int mAlpha = -1;
    private float mRatio = 1f;

    public ColorFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        return id == 0 ? new DefaultFilter(mContext) : new DynamicColorFilter(mContext);
    }

    @Override
    public DefaultFilter getFilter() {
        return (DefaultFilter) super.getFilter();
    }

    @Override
    public void changeFilterById(int id) {
        AbstractFilter before = mCurrentFilter;
        super.changeFilterById(id);
        if (mCurrentFilter != before) apply();
    }

    public void setFilterData(IColorFilterRes res) {
        mFilterRes = res;
        mAlpha = -1;
        apply();
    }

    /** The filter's opacity, 0..100. */
    public void setFilterResAlpha(int alpha) {
        mAlpha = alpha;
        if (mCurrentFilter instanceof DynamicColorFilter) ((DynamicColorFilter) mCurrentFilter).setAlpha(alpha);
    }

    /** ratio: the picture's height / width (1 for a square photo); the frame size is not used here. */
    public void setRatioAndOrientation(float ratio, int frameWidth, int frameHeight) {
        mRatio = ratio > 0 ? ratio : 1f;
        if (mCurrentFilter instanceof DynamicColorFilter) ((DynamicColorFilter) mCurrentFilter).setRatio(mRatio);
    }

    private void apply() {
        if (!(mCurrentFilter instanceof DynamicColorFilter)) return;
        DynamicColorFilter filter = (DynamicColorFilter) mCurrentFilter;
        filter.setFilterRes(mFilterRes);
        if (mAlpha >= 0) filter.setAlpha(mAlpha);
        filter.setRatio(mRatio);
    }
}
