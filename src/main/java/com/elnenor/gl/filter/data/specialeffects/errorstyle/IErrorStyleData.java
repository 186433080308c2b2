package com.elnenor.gl.filter.data.specialeffects.errorstyle;

import java.util.List;

/**
 * What the error-style effect reads from its ErrorStyle data.
 */
public interface IErrorStyleData {
    List<IBaseFiltersData> getBaseFiltersData();
    int getEffectType();
    List<IFrameMapData> getFrameMapsData();
    int getFramesLoop();
    long getId();
    List<IRectMapData> getRectMapsData();
}
