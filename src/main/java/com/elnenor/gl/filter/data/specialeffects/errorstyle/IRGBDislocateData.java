package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its RGBDislocate data.
 */
public interface IRGBDislocateData {
    IChannelData getB();
    int getFilterType();
    IChannelData getG();
    IChannelData getR();
    boolean isAnim();
}
