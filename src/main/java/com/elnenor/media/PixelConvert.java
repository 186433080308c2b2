/*
 * Converts a bitmap's pixels into byte planes: either one interleaved RGBA plane, or 4:2:0 YUV as
 * three planes (Y, U, V) or as two planes (Y plus interleaved UV). toPlanes reads the pixels once
 * and picks the layout from the format constant. toI420 joins the three planes into one buffer.
 */
package com.elnenor.media;

import android.graphics.Bitmap;

/** Bitmap pixels to the plane layouts of AVPixelFormatV2 (BT.601). */
final class PixelConvert {
    private PixelConvert() {
    }

    static byte[][] toPlanes(Bitmap bmp, int format, byte[][] reuse) {
        // Clearing the low bit rounds each side down to even, so a 101x75 bitmap is read as
        // 100x74. The last odd column and row are dropped, which keeps each chroma plane at
        // exactly w*h/4 bytes.
        int w = bmp.getWidth() & ~1, h = bmp.getHeight() & ~1;
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        if (format == AVPixelFormatV2.RGBA || format == AVPixelFormatV2.RGBA_CONVERTED) {
            // The caller's buffer is reused only when it holds exactly one plane of the exact RGBA
            // size; otherwise a new array is made.
            byte[] rgba = reuse != null && reuse.length == 1 && reuse[0].length == w * h * 4 ? reuse[0] : new byte[w * h * 4];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                // The ARGB int holds red in bits 16-23, green in 8-15 and blue in 0-7. Alpha is
                // read with an unsigned shift and written last, so the bytes come out as R, G, B,
                // A.
                rgba[i * 4] = (byte) (c >> 16);
                rgba[i * 4 + 1] = (byte) (c >> 8);
                rgba[i * 4 + 2] = (byte) c;
                rgba[i * 4 + 3] = (byte) (c >>> 24);
            }
            return new byte[][]{rgba};
        }
        byte[] y = new byte[w * h];
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer studio-range luma: white (255,255,255) gives (220*255+128)>>8 = 219,
                // plus 16 = 235; black gives 16.
                y[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is sampled from the top-left pixel of each 2x2 block, not averaged.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    // For w=4, the pixel at row 2, column 2 maps to k = 1*2 + 1 = 3.
                    int k = (j / 2) * (w / 2) + i / 2;
                    u[k] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[k] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        // NV12 puts U and V in turns, one pair per 2x2 block; any other non-RGBA format keeps
        // separate U and V planes.
        if (format == AVPixelFormatV2.HARDWARE_NV12) {
            byte[] uv = new byte[w * h / 2];
            for (int k = 0; k < u.length; k++) {
                uv[k * 2] = u[k];
                uv[k * 2 + 1] = v[k];
            }
            return new byte[][]{y, uv};
        }
        return new byte[][]{y, u, v};
    }

    /** One I420 buffer: the Y plane, then U, then V. */
    static byte[] toI420(Bitmap bmp) {
        byte[][] p = toPlanes(bmp, AVPixelFormatV2.YUV420P, null);
        // For a 100x74 picture this is 7400 + 1850 + 1850 = 11100 bytes, that is w*h*3/2.
        byte[] out = new byte[p[0].length + p[1].length + p[2].length];
        System.arraycopy(p[0], 0, out, 0, p[0].length);
        System.arraycopy(p[1], 0, out, p[0].length, p[1].length);
        System.arraycopy(p[2], 0, out, p[0].length + p[1].length, p[2].length);
        return out;
    }
}
