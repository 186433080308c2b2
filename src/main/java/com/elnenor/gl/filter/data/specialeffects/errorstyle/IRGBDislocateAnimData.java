package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its RGBDislocateAnim data.
 */
public interface IRGBDislocateAnimData {
    IDislocateAnimData getBAnimData();
    long getBackDuration();
    int getFilterType();
    IDislocateAnimData getGAnimData();
    long getGoDuration();
    IDislocateAnimData getRAnimData();
    boolean isAnim();
}
