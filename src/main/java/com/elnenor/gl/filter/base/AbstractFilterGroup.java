package com.elnenor.gl.filter.base;

import android.content.Context;
import android.util.SparseArray;

/**
 * A set of filters of one kind, one of which is current: changeFilterById makes (once) and picks
 * the filter of that id, and filterIsChange tells the renderer once that it is to take the new
 * filter. Size and scale go to every filter made.
 */
public abstract class AbstractFilterGroup {
    protected Context mContext;
    protected final SparseArray<AbstractFilter> mFilters = new SparseArray<>();
    protected AbstractFilter mCurrentFilter;
    protected int mCurrentId = -1;
    protected boolean mFilterChanged;
    protected int mWidth;
    protected int mHeight;
    protected float mRenderScale = 1f;

    public AbstractFilterGroup(Context context) {
        mContext = context;
    }

    /** The filter of the id, or null for an id the group doesn't know. */
    protected abstract AbstractFilter createFilter(int id);

    protected AbstractFilter obtainFilter(int id) {
        AbstractFilter filter = mFilters.get(id);
        if (filter == null) {
            filter = createFilter(id);
            if (filter != null) {
                filter.setRenderScale(mRenderScale);
                filter.setViewSize(mWidth, mHeight);
                mFilters.put(id, filter);
            }
        }
        return filter;
    }

    public void changeFilterById(int id) {
        if (id == mCurrentId && mCurrentFilter != null) return;
        AbstractFilter filter = obtainFilter(id);
        mCurrentId = id;
        mCurrentFilter = filter;
        mFilterChanged = true;
    }

    /** True once after the current filter changed. */
    public boolean filterIsChange() {
        boolean changed = mFilterChanged;
        mFilterChanged = false;
        return changed;
    }

    public AbstractFilter getFilter() {
        return mCurrentFilter;
    }

    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        for (int i = 0; i < mFilters.size(); i++) mFilters.valueAt(i).setViewSize(width, height);
    }

    public void setRenderScale(float scale) {
        mRenderScale = scale;
        for (int i = 0; i < mFilters.size(); i++) mFilters.valueAt(i).setRenderScale(scale);
    }

    /** Forgets the filters; their programs are deleted when doEglCleanup (a GL context is current). */
    public void release(boolean doEglCleanup) {
        if (doEglCleanup) {
            for (int i = 0; i < mFilters.size(); i++) mFilters.valueAt(i).releaseProgram();
        }
        mFilters.clear();
        mCurrentFilter = null;
        mCurrentId = -1;
    }
}
