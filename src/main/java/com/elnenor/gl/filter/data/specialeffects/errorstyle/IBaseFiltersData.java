package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its BaseFilters data.
 */
public interface IBaseFiltersData {
    int getFilterType();
    boolean isAnim();
}
