/*
 * Holds a preset's intensity and colors; an intensity below zero, initially -1, means unset, so
 * getIntensity falls back to the subclass default; null bitmaps make ColorFilterGroup2 skip its
 * composite pass.
 */
package com.elnenor.videotemplatelibs.color;

import androidx.annotation.FloatRange;

/**
 * <p>description：预设类型基类
 */
public abstract class ColorTableBase implements ColorTableProvider {

    protected volatile float intensity = -1;
    protected volatile int[] colors;

    public float getIntensity() {
        return intensity >= 0 ? intensity : getDefaultIntensity();
    }

    public int[] getColors() {
        return colors;
    }

    @FloatRange(from = 0, to = 1)
    protected abstract float getDefaultIntensity();

    public Object[] getBitmaps() {
        return null;
    }

    public float[] getWeights() {
        return null;
    }

}
