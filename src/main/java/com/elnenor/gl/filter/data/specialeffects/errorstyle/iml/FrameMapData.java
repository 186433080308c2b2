/*
 * Holds the int array of rect-map indexes for one frame; the array is stored and returned by
 * reference, so callers share it.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IFrameMapData;

public class FrameMapData implements IFrameMapData {

    private int[] rectMapIndexes;

    @Override
    public int[] getRectMapIndexes() {
        return rectMapIndexes;
    }

    public void setRectMapIndexes(int[] rectMapIndexes) {
        this.rectMapIndexes = rectMapIndexes;
    }
}
