/*
 * A mutable RenderInfo that holds a validity flag and an index. Both are volatile, so a result
 * filled on one thread can be read on another.
 */
package com.elnenor.videotemplatelibs.player.r;

import com.elnenor.videotemplatelibs.player.port.RenderInfo;

public class PlayerResult implements RenderInfo {
    private volatile int index;
    private volatile boolean valid;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
