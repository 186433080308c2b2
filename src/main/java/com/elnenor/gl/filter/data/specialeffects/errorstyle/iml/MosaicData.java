/*
 * Settable parameters for a mosaic filter, exposed through the IMosaicData getters: a type code, a
 * span size in pixels on each axis and a strength.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IMosaicData;

public class MosaicData implements IMosaicData {
    private int filterType;
    /**
     * Width and height are separate, so spans need not be square; all fields default to 0 and are
     * stored without range checks.
     */
    private int spanPixelWidth;
    private int spanPixelHeight;
    private float strength;
    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public int getSpanPixelHeight() {
        return spanPixelHeight;
    }
    @Override
    public int getSpanPixelWidth() {
        return spanPixelWidth;
    }

    @Override
    public float getStrength() {
        return strength;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setSpanPixelHeight(int spanPixelHeight) {
        this.spanPixelHeight = spanPixelHeight;
    }

    public void setSpanPixelWidth(int spanPixelWidth) {
        this.spanPixelWidth = spanPixelWidth;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
