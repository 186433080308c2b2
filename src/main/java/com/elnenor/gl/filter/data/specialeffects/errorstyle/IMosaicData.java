package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its Mosaic data.
 */
public interface IMosaicData {
    int getFilterType();
    int getSpanPixelHeight();
    int getSpanPixelWidth();
    float getStrength();
}
