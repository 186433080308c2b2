package com.elnenor.media.codec;

import android.media.MediaCodecInfo;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVPixelFormatV2;
import com.elnenor.media.AVVideoDecoder;

/**
 * Hands out a video's pictures as single I420 buffers (Y, then U, then V), ready for
 * AVYuvMediaEncoder. The frame after the last has no data and is marked end.
 */
public class AVYuvMediaDecoder {
    private AVVideoDecoder decoder;
    private final AVFrameInfo info = new AVFrameInfo();
    private int width;
    private int height;

    public boolean create(String path) {
        decoder = AVVideoDecoder.build(false);
        if (!decoder.create(path, 0, AVPixelFormatV2.YUV420P)) {
            decoder = null;
            return false;
        }
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The layout of the buffers handed out, as a MediaCodec colour format. */
    public int getColorFormat() {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public AVFrame getNextFrameData() {
        if (decoder == null) return null;
        AVFrame frame = new AVFrame();
        Object data = decoder.nextFrame(info);
        if (!(data instanceof byte[][])) {
            frame.setEnd(true);
            return frame;
        }
        byte[][] planes = (byte[][]) data;
        int size = 0;
        for (byte[] p : planes) size += p.length;
        byte[] out = new byte[size];
        int offset = 0;
        for (byte[] p : planes) {
            System.arraycopy(p, 0, out, offset, p.length);
            offset += p.length;
        }
        width = info.width & ~1;
        height = info.height & ~1;
        frame.setData(out);
        frame.setWidth(width);
        frame.setHeight(height);
        frame.setTimestamps(info.pts);
        return frame;
    }

    public void release() {
        if (decoder != null) decoder.release();
        decoder = null;
    }
}
