package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its DoubleImageAnim data.
 */
public interface IDoubleImageAnimData {
    IDislocateAnimData getAnimData();
    int getFilterType();
    boolean isAnim();
}
