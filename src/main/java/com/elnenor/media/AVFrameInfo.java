package com.elnenor.media;

/**
 * The frame a decoder or player handed out last: its time (ms), picture size and pixel format
 * (see AVPixelFormatV2), or for sound its sample rate and channels; data holds the frame itself
 * where the caller asked for it.
 */
public class AVFrameInfo {
    public int pts;
    public int width;
    public int height;
    public int format;
    public int sampleRate;
    public int channels;
    public Object data;
}
