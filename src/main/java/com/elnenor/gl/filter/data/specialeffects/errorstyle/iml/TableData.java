/*
 * Settable holder for a table-based filter, exposed through ITableData: a type code, a path to the
 * table material and an animation flag.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.ITableData;

public class TableData implements ITableData {

    private int filterType;
    /**
     * The path string is stored as given and is null until set; setIsAnim writes the flag that
     * isAnim returns.
     */
    private String tableMatPath;
    private boolean anim;
    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public String getTableMatPath() {
        return tableMatPath;
    }

    @Override
    public boolean isAnim() {
        return anim;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setTableMatPath(String tableMatPath) {
        this.tableMatPath = tableMatPath;
    }

    public void setIsAnim(boolean anim) {
        this.anim = anim;
    }
}
