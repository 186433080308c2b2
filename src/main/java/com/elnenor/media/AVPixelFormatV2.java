package com.elnenor.media;

/**
 * Pixel formats the decoders hand out: 0 planar YUV 4:2:0 (three planes), 25 the hardware
 * decoder's NV12 (two planes), 26 and 28 RGBA (one plane).
 */
public class AVPixelFormatV2 {
    public static final int YUV420P = 0;
    public static final int HARDWARE_NV12 = 25;
    public static final int RGBA = 26;
    public static final int RGBA_CONVERTED = 28;

    public static String getFormat(int format) {
        switch (format) {
            case YUV420P:
                return "yuv420p";
            case HARDWARE_NV12:
                return "nv12";
            case RGBA:
            case RGBA_CONVERTED:
                return "rgba";
            default:
                return "unknown(" + format + ")";
        }
    }
}
