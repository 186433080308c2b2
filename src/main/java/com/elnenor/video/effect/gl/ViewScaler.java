package com.elnenor.video.effect.gl;

import android.opengl.GLES20;

/**
 * How much smaller than the view the preview is drawn: pictures are brought down so that their
 * short side is at most 1080 and their long side fits the largest texture the GL takes.
 */
public class ViewScaler {
    private static final int MAX_SHORT_SIDE = 1080;
    private int maxTextureSize;

    /** Reads the GL's limits; must run with the GL context current. */
    public void init() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        maxTextureSize = size[0];
    }

    /** Takes the viewport limit into account as well. */
    public void prepare() {
        int[] dims = new int[2];
        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, dims, 0);
        int viewportMax = Math.min(dims[0], dims[1]);
        if (viewportMax > 0 && (maxTextureSize <= 0 || viewportMax < maxTextureSize)) maxTextureSize = viewportMax;
    }

    /** The scale (at most 1) for a view of width x height; a GL that gave no limits counts none. */
    public float computeScale(int width, int height) {
        if (width <= 0 || height <= 0) return 1f;
        float scale = Math.min(1f, (float) MAX_SHORT_SIDE / Math.min(width, height));
        if (maxTextureSize > 0) scale = Math.min(scale, (float) maxTextureSize / Math.max(width, height));
        return scale;
    }
}
