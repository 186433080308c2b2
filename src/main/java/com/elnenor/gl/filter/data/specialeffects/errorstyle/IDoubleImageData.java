package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its DoubleImage data.
 */
public interface IDoubleImageData {
    IChannelData getChannel();
    int getFilterType();
    boolean isAnim();
}
