/*
 * Settable holder for a double-image filter's type code, animation flag and the single
 * IChannelData it uses, exposed through the IDoubleImageData getters.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle.iml;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IChannelData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDoubleImageData;

public class DoubleImageData implements IDoubleImageData {
    private int filterType;
    private boolean anim;
    private IChannelData channel;

    @Override
    public IChannelData getChannel() {
        return channel;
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

    /**
     * This setter is named setChannelData while the getter is getChannel; both use the same
     * channel field, which is null until this is called.
     */
    public void setChannelData(IChannelData channel) {
        this.channel = channel;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
