/*
 * Describes one rectangle mapping, set through setters and read through IRectMapData: a source
 * RectF, a destination RectF, a strength, and the IErrorFiltersData applied to it.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import android.graphics.RectF;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IErrorFiltersData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IRectMapData;

public class RectMapData implements IRectMapData {

    /**
     * Both RectF values are kept by reference, so changing a RectF after passing it in also
     * changes this mapping.
     */
    private RectF rectSrc;
    private RectF rectDst;
    private float strength;
    /**
     * Null until setErrorFiltersData is called.
     */
    private IErrorFiltersData errorFiltersData;

    @Override
    public IErrorFiltersData getErrorFiltersData() {
        return errorFiltersData;
    }

    @Override
    public RectF getRectDst() {
        return rectDst;
    }

    @Override
    public RectF getRectSrc() {
        return rectSrc;
    }

    @Override
    public float getStrength() {
        return strength;
    }

    public void setErrorFiltersData(IErrorFiltersData errorFiltersData) {
        this.errorFiltersData = errorFiltersData;
    }

    public void setRectDst(RectF rectDst) {
        this.rectDst = rectDst;
    }

    public void setRectSrc(RectF rectSrc) {
        this.rectSrc = rectSrc;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
