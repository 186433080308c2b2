/*
 * Settable holder for an animated RGB dislocation, read through IRGBDislocateAnimData. It keeps
 * one IDislocateAnimData per colour channel, plus shared go and back durations, a filter type and
 * an animation flag.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDislocateAnimData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IRGBDislocateAnimData;

public class RGBDislocateAnimData implements IRGBDislocateAnimData {
    private int filterType;
    /**
     * The three channel animations are independent references. Any channel left unset stays null,
     * and setting the same instance on two channels makes them share it.
     */
    private IDislocateAnimData rAnimData;
    private IDislocateAnimData gAnimData;
    private IDislocateAnimData bAnimData;
    private long goDuration;//每个动画持续演示的时间
    /**
     * These shared durations are stored alongside the per-channel durations inside each
     * IDislocateAnimData; nothing in this class relates the two.
     */
    private long backDuration;
    private boolean anim;

    @Override
    public IDislocateAnimData getBAnimData() {
        return bAnimData;
    }

    @Override
    public long getBackDuration() {
        return backDuration;
    }

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public IDislocateAnimData getGAnimData() {
        return gAnimData;
    }

    @Override
    public long getGoDuration() {
        return goDuration;
    }

    @Override
    public IDislocateAnimData getRAnimData() {
        return rAnimData;
    }

    @Override
    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setBAnimData(IDislocateAnimData bAnimData) {
        this.bAnimData = bAnimData;
    }

    public void setBackDuration(long backDuration) {
        this.backDuration = backDuration;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setGAnimData(IDislocateAnimData gAnimData) {
        this.gAnimData = gAnimData;
    }

    public void setGoDuration(long goDuration) {
        this.goDuration = goDuration;
    }

    public void setRAnimData(IDislocateAnimData rAnimData) {
        this.rAnimData = rAnimData;
    }
}
