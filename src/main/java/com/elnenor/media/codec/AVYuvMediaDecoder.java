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
    private String file;
    private int frameRate;

    public boolean create(String path) {
        file = path;
        com.elnenor.media.AVInfo avInfo = new com.elnenor.media.AVInfo();
        if (com.elnenor.media.AVUtils.avInfo(path, avInfo, false) && avInfo.duration > 0)
            frameRate = Math.round(avInfo.frameCount * 1000f / avInfo.duration);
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

    /** The file opened by create. */
    public String getFile() {
        return file;
    }

    /** The video's frame rate as its header gives it (0 when unknown). */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * The next picture as one I420 buffer, with its size and pts in frameInfo; null after the
     * last.
     */
    public byte[] nextFrame(AVFrameInfo frameInfo) {
        if (decoder == null) return null;
        Object data = decoder.nextFrame(frameInfo);
        if (!(data instanceof byte[][])) return null;
        byte[][] planes = (byte[][]) data;
        int size = 0;
        for (byte[] p : planes) size += p.length;
        byte[] out = new byte[size];
        int offset = 0;
        for (byte[] p : planes) {
            System.arraycopy(p, 0, out, offset, p.length);
            offset += p.length;
        }
        width = frameInfo.width & ~1;
        height = frameInfo.height & ~1;
        return out;
    }

    public AVFrame getNextFrameData() {
        if (decoder == null) return null;
        AVFrame frame = new AVFrame();
        byte[] out = nextFrame(info);
        if (out == null) {
            frame.setEnd(true);
            return frame;
        }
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
