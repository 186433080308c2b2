/*
 * Settable parameters for a wind filter, exposed through the IWindData getters: a type code, a
 * template material path, a strength and a twist strength.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IWindData;

public class WindData implements IWindData {

    private int filterType;
    private String templateMatPath;
    private float strength;
    /**
     * Twist strength starts at 1 while strength starts at 0, so a fresh instance has zero strength
     * but a twist factor of 1 until set.
     */
    private float twistStrength = 1;

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public float getStrength() {
        return strength;
    }

    @Override
    public String getTemplateMatPath() {
        return templateMatPath;
    }

    @Override
    public float getTwistStrength() {
        return twistStrength;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setTemplateMatPath(String templateMatPath) {
        this.templateMatPath = templateMatPath;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setTwistStrength(float twistStrength) {
        this.twistStrength = twistStrength;
    }
}
