/*
 * Holds a list of MediaChunks with volatile end and timestamp fields, and reports them as a
 * FrameStatus whose getError is always 0.
 */
package com.elnenor.videotemplatelibs.player.r;

import com.elnenor.videotemplatelibs.player.port.FrameStatus;

import java.util.ArrayList;

public class PlaybackBuffer implements FrameStatus {
    public volatile boolean end;
    public volatile int timestamp;
    public ArrayList<MediaChunk> chunks;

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
