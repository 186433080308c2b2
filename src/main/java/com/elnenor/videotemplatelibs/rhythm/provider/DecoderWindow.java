/*
 * Pairs a frame decoder with a half-open index range and passes seek, read, reset and release
 * through to it, returning false or null when no decoder is set.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import app.media.decode.FrameDecoder;

/**
 * Description: 解码器及其起止索引范围<br>
 */

public class DecoderWindow {
    private int startIndex;
    private int endIndex;
    private FrameDecoder decoder;

    public DecoderWindow(int startIndex, int endIndex, FrameDecoder decoder) {
        this.decoder = decoder;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Start is inclusive and end exclusive: with 10 and 20, index 19 matches and 20 does not.
     */
    public boolean contains(int index) {
        return index >= startIndex && index < endIndex;
    }

    /**
     * The index is added to the decoder's start time, so it counts from the decoder's own start.
     */
    public boolean seekRelative(int index) {
        return decoder != null && decoder.seekTo(decoder.getStartTime() + index);
    }

    public Object readFrame() {
        return decoder != null ? decoder.nextFrame() : null;
    }

    public void release() {
        if (decoder != null) {
            decoder.release();
        }
    }

    public void reset() {
        if (decoder != null) {
            decoder.reset();
        }
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
