/*
 * Builds the skin smoothing filter for an id, choosing its sample count, and keeps the last
 * smoothing and whitening levels and the camera size. The setters store the values and push them
 * to every filter already in mFilters, and createFilter copies them into each new filter, so one
 * built later starts with the current settings.
 */
package com.elnenor.gl.filter.beauty;

import android.content.Context;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.glfilter.beauty.BeautyFilter;

/**
 * The skin smoothing filters: id 2 the standard one, 5 the finest (strong devices), 6 the
 * fastest. The smoothing and whitening levels and the camera size go to whichever is current.
 */
public class BeautyFilterGroup extends AbstractFilterGroup {
    /**
     * Cached for filters not built yet; createFilter reads these.
     */
    private float mSmooth;
    private float mWhite;
    private int mCameraWidth;
    private int mCameraHeight;

    public BeautyFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        int samples;
        switch (id) {
            case 2:
                samples = BeautyFilter.SAMPLES_STANDARD;
                break;
            case 5:
                samples = BeautyFilter.SAMPLES_FINE;
                break;
            case 6:
                samples = BeautyFilter.SAMPLES_FAST;
                break;
            default:
                // Any other id gets no filter.
                return null;
        }
        BeautyFilter filter = new BeautyFilter(mContext, samples);
        filter.setBeautyParams(mSmooth, mWhite);
        filter.setCameraSize(mCameraWidth, mCameraHeight);
        return filter;
    }

    @Override
    public DefaultFilter getFilter() {
        return (DefaultFilter) super.getFilter();
    }

    /** The smoothing level (0..1) alone. */
    public void setBeautyParams(float smooth) {
        // Keeps the whitening level already set, so a call with 0.5 after (0.2, 0.3) gives (0.5,
        // 0.3).
        setBeautyParams(smooth, mWhite);
    }

    public void setBeautyParams(float smooth, float white) {
        mSmooth = smooth;
        mWhite = white;
        // Every filter already built gets the new levels, not just the current one, so switching
        // ids shows no stale setting.
        for (int i = 0; i < mFilters.size(); i++) {
            ((BeautyFilter) mFilters.valueAt(i)).setBeautyParams(smooth, white);
        }
    }

    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
        for (int i = 0; i < mFilters.size(); i++) {
            ((BeautyFilter) mFilters.valueAt(i)).setCameraSize(width, height);
        }
    }
}
