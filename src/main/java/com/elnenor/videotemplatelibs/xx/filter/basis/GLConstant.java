package com.elnenor.videotemplatelibs.xx.filter.basis;

/**
 * The full-frame quad the filters draw: four corners in clip space (x, y), the two triangles
 * that cover them, and the texture coordinates of each corner.
 */
public class GLConstant {

    /**
     * Top-left, bottom-left, bottom-right, top-right.
     */
    public static final float[] VERTEX_SQUARE = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
    };

    public static final short[] VERTEX_INDEX = {0, 1, 2, 0, 2, 3};

    /**
     * Texture coordinates with the image's first row at the top corners (a bitmap or decoded
     * frame uploaded row by row).
     */
    public static final float[] TEXTURE_INDEX = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * Texture coordinates with GL's origin at the bottom-left (a texture rendered into a frame
     * buffer).
     */
    public static final float[] TEXTURE_INDEX_V2 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };
}
