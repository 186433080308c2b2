package com.elnenor.videotemplatelibs.player.r;

import com.elnenor.videotemplatelibs.player.port.FrameStatus;

public class MediaChunk implements FrameStatus {

    /**
     * Only end is volatile. Other fields written on one thread need outside synchronization to be
     * seen on another.
     */
    public int length;
    public int offset;
    public byte[] data;
    public volatile boolean end;
    public int timestamp;
    public float rate = 1;
    public String name;

    /**
     * Reset leaves end and name unchanged. Rate returns to its default of 1.
     */
    public void reset() {
        data = null;
        length = 0;
        offset = 0;
        timestamp = 0;
        rate = 1;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public int getError() {
        return 0;
    }

    @Override
    public int getTimestamp() {
        return timestamp;
    }
}
