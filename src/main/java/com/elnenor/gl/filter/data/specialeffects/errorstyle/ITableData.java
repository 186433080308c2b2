package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * What the error-style effect reads from its Table data.
 */
public interface ITableData {
    int getFilterType();
    String getTableMatPath();
    boolean isAnim();
}
