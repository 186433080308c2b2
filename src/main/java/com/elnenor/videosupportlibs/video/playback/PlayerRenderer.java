package com.elnenor.videosupportlibs.video.playback;

/**
 * Turns a decoded picture (planes of the decoder's NV12 output) into the bytes handed to a
 * VideoSurfaceTexture: NV21 in render mode 1, else the planes as they are, one after the other.
 */
public class PlayerRenderer {
    public static final int MODE_NV21 = 1;
    private int renderMode;

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public byte[] render(byte[][] planes) {
        if (planes == null || planes.length == 0) return null;
        int size = 0;
        for (byte[] p : planes) size += p.length;
        byte[] out = new byte[size];
        System.arraycopy(planes[0], 0, out, 0, planes[0].length);
        if (renderMode == MODE_NV21 && planes.length == 2) {
            byte[] uv = planes[1];
            int base = planes[0].length;
            for (int i = 0; i + 1 < uv.length; i += 2) {
                out[base + i] = uv[i + 1];
                out[base + i + 1] = uv[i];
            }
        } else {
            int offset = planes[0].length;
            for (int p = 1; p < planes.length; p++) {
                System.arraycopy(planes[p], 0, out, offset, planes[p].length);
                offset += planes[p].length;
            }
        }
        return out;
    }
}
