/*
 * A mutable FrameInfo2 whose owner sets the data and the ready flag through setters. All three
 * fields are volatile, so values written on one thread are visible to readers on other threads.
 */
package com.elnenor.videotemplatelibs.player.r;

import com.elnenor.videotemplatelibs.player.port.FrameInfo2;

public class PlaybackSourceImpl implements FrameInfo2 {
    private volatile Object data;
    private volatile boolean ready;
    private volatile int size;

    public void setData(Object data) {
        this.data = data;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getSize() {
        return size;
    }
}
