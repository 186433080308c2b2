/*
 * Aggregate description of one error-style effect: lists of base filters, rectangle mappings and
 * frame mappings, plus a frame loop count. All of these are set after construction, and the
 * getters return the same list references that were passed in.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IBaseFiltersData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IErrorStyleData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IFrameMapData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IRectMapData;

import java.util.List;

public class ErrorStyleData implements IErrorStyleData {

    private long id;
    private List<IBaseFiltersData> baseFiltersData;
    private List<IRectMapData> rectMapsData;
    private List<IFrameMapData> frameMapsData;
    /**
     * Loop count kept as given; it is 0 when never set.
     */
    private int framesLoop;

    public ErrorStyleData() {
        // The id is the wall-clock time in milliseconds at construction, so it stays fixed for the
        // object's life, and no setter changes it.
        id = System.currentTimeMillis();
    }

    @Override
    public List<IBaseFiltersData> getBaseFiltersData() {
        return baseFiltersData;
    }

    @Override
    public int getEffectType() {
        // Always reports effect type 1, whatever data is stored.
        return 1;
    }

    @Override
    public List<IFrameMapData> getFrameMapsData() {
        return frameMapsData;
    }

    @Override
    public int getFramesLoop() {
        return framesLoop;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public List<IRectMapData> getRectMapsData() {
        return rectMapsData;
    }

    public void setBaseFiltersData(List<IBaseFiltersData> baseFiltersData) {
        this.baseFiltersData = baseFiltersData;
    }

    public void setFrameMapData(List<IFrameMapData> frameMapsData) {
        this.frameMapsData = frameMapsData;
    }

    public void setFramesLoop(int framesLoop) {
        this.framesLoop = framesLoop;
    }

    public void setRectMapData(List<IRectMapData> rectMapsData) {
        this.rectMapsData = rectMapsData;
    }
}
