/*
 * Settable holder for a static RGB dislocation filter, exposed through the R, G and B accessors of
 * IRGBDislocateData: a type code, an animation flag and one IChannelData per colour channel.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IChannelData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IRGBDislocateData;

public class RGBDislocateData implements IRGBDislocateData {
    private int filterType;
    private boolean anim;
    private IChannelData redChannel;
    private IChannelData greenChannel;
    private IChannelData blueChannel;

    /**
     * getB, getG and getR return blueChannel, greenChannel and redChannel respectively. The
     * setters with the same letters fill those fields, and any channel never set stays null.
     */
    @Override
    public IChannelData getB() {
        return blueChannel;
    }

    @Override
    public int getFilterType() {
        return filterType;
    }

    @Override
    public IChannelData getG() {
        return greenChannel;
    }

    @Override
    public IChannelData getR() {
        return redChannel;
    }

    @Override
    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    public void setB(IChannelData blueChannel) {
        this.blueChannel = blueChannel;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setG(IChannelData greenChannel) {
        this.greenChannel = greenChannel;
    }

    public void setR(IChannelData redChannel) {
        this.redChannel = redChannel;
    }
}
