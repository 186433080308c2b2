package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its FrameMap data.
 */
public interface IFrameMapData {
    int[] getRectMapIndexes();
}
