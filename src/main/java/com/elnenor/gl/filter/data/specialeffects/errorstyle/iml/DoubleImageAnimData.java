/*
 * Settable holder for a double-image effect, exposed through IDoubleImageAnimData: its filter
 * type, animation flag and the IDislocateAnimData that drives its motion.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDislocateAnimData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDoubleImageAnimData;

public class DoubleImageAnimData implements IDoubleImageAnimData {
    private int filterType;
    private boolean anim;
    /**
     * Held by reference and returned as-is; it stays null until setAnimData is called.
     */
    private IDislocateAnimData animData;

    @Override
    public IDislocateAnimData getAnimData() {
        return animData;
    }

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setAnimData(IDislocateAnimData animData) {
        this.animData = animData;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
