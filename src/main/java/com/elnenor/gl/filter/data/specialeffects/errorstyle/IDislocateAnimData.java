package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its DislocateAnim data.
 */
public interface IDislocateAnimData {
    long getBackDuration();
    int getBackInterpolation();
    float getEndAlpha();
    float getEndAngle();
    float getEndRadius();
    long getGoDuration();
    int getGoInterpolation();
    int getNeedAnimator();
    float getStartAlpha();
    float getStartAngle();
    float getStartRadius();
}
