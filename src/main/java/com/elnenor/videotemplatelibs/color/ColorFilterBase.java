/*
 * Base for color filters: it passes null shader sources to ImageFilter, reports no caching and no
 * task queue, and leaves initBuffers and initLocations empty, so subclasses supply their own
 * drawing.
 */
package com.elnenor.videotemplatelibs.color;

import android.content.Context;

import com.elnenor.videotemplatelibs.xx.filter.basis.ImageFilter;

/**
 * <p>description：滤镜基类
 */
public abstract class ColorFilterBase extends ImageFilter {

    public ColorFilterBase(Context context) {
        super(context, null, null);
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
    }

    @Override
    protected boolean isCached() {
        return false;
    }

    @Override
    protected void initBuffers() {
    }

    @Override
    protected void initLocations() {
    }

    @Override
    protected boolean hasTaskQueue() {
        return false;
    }
}
