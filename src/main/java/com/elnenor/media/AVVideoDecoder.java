package com.elnenor.media;

import android.graphics.Bitmap;

/**
 * Hands out a video's pictures one by one, at the video's frame rate, as planes in the pixel
 * format asked for (see AVPixelFormatV2), optionally cropped and brought down to a largest side.
 * Stand-in for the native decoder: each picture is read with MediaMetadataRetriever through
 * MediaIO.
 */
public class AVVideoDecoder {
    private final boolean hardware;
    private String path;
    private int format;
    private int durationMs;
    private int intervalMs = 33;
    private int position;
    private boolean reusable;
    private byte[][] planes;
    private int cropX, cropY, cropWidth, cropHeight;
    private int maxSize;

    private AVVideoDecoder(boolean hardware) {
        this.hardware = hardware;
    }

    public static AVVideoDecoder build(boolean hardware) {
        return new AVVideoDecoder(hardware);
    }

    /** Opens the video; the stream index is not used (a file has one picture stream here). */
    public boolean create(String path, int stream, int pixelFormat) {
        AVInfo info = new AVInfo();
        if (!MediaIO.readInfo(AVUtils.resolve(path), info) || info.width <= 0) return false;
        this.path = AVUtils.resolve(path);
        this.format = hardware ? AVPixelFormatV2.HARDWARE_NV12 : pixelFormat;
        this.durationMs = info.duration;
        if (info.frameCount > 0 && info.duration > 0) {
            intervalMs = Math.max(1, Math.round(info.duration / (float) info.frameCount));
        }
        position = 0;
        return true;
    }

    public void setDataReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Moves to ms; false when that is past the end. */
    public boolean seek(int ms, boolean reset) {
        if (path == null || ms < 0 || ms > durationMs) return false;
        position = ms;
        return true;
    }

    /** The next picture's planes, with info filled; null at the end. */
    public Object nextFrame(AVFrameInfo info) {
        if (path == null || position > durationMs) return null;
        Bitmap bmp = MediaIO.frameAt(path, position, true, 0);
        if (bmp == null) return null;
        if (cropWidth > 0 && cropHeight > 0) {
            int w = Math.min(cropWidth, bmp.getWidth() - cropX), h = Math.min(cropHeight, bmp.getHeight() - cropY);
            if (w > 0 && h > 0) bmp = Bitmap.createBitmap(bmp, cropX, cropY, w, h);
        }
        if (maxSize > 0 && Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize) {
            float s = (float) maxSize / Math.max(bmp.getWidth(), bmp.getHeight());
            bmp = Bitmap.createScaledBitmap(bmp, Math.max(2, Math.round(bmp.getWidth() * s)) & ~1,
                    Math.max(2, Math.round(bmp.getHeight() * s)) & ~1, true);
        }
        byte[][] out = PixelConvert.toPlanes(bmp, format, reusable ? planes : null);
        if (reusable) planes = out;
        if (info != null) {
            info.pts = position;
            info.width = bmp.getWidth();
            info.height = bmp.getHeight();
            info.format = format;
            info.data = out;
        }
        position += intervalMs;
        return out;
    }

    public void release() {
        path = null;
        planes = null;
    }
}
