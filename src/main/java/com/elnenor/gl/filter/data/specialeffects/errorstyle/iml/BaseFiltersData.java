/*
 * Plain settable holder for a base filter's type code and animation flag, read back through
 * IBaseFiltersData; setIsAnim writes the value that isAnim returns.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IBaseFiltersData;

public class BaseFiltersData implements IBaseFiltersData {

    private int filterType;
    private boolean anim;

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public boolean isAnim() {
        return anim;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setIsAnim(boolean anim) {
        this.anim = anim;
    }
}
