package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its Wind data.
 */
public interface IWindData {
    int getFilterType();
    float getStrength();
    String getTemplateMatPath();
    float getTwistStrength();
}
