/*
 * A mutable chunk of media bytes, with offset and length into data, a timestamp, a volume, a
 * channel count and a sample rate. It acts as its own FrameStatus, and getError always returns 0.
 * end is volatile, so a flag set on one thread is visible to readers on another.
 */
package com.elnenor.videotemplatelibs.player.r;

import com.elnenor.videotemplatelibs.player.port.FrameStatus;

public class MediaChunk implements FrameStatus {

    public int length;
    public int offset;
    public byte[] data;
    public volatile boolean end;
    public int timestamp;
    public float volume = 1;
    public String tag;
    public int channels;
    public int sampleRate;

    /**
     * Reset leaves end and tag unchanged. Volume returns to its default of 1.
     */
    public void reset() {
        data = null;
        length = 0;
        offset = 0;
        timestamp = 0;
        volume = 1;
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
