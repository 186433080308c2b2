package com.elnenor.gl.filter.data.specialeffects.errorstyle;

import android.graphics.RectF;

/**
 * What the error-style effect reads from its RectMap data.
 */
public interface IRectMapData {
    IErrorFiltersData getErrorFiltersData();
    RectF getRectDst();
    RectF getRectSrc();
    float getStrength();
}
