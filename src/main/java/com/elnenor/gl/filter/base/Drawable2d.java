package com.elnenor.gl.filter.base;

import java.nio.FloatBuffer;

/**
 * The full-view quad the filters draw: four triangle-strip vertices in clip space and their
 * texture coordinates (flipped top to bottom when asked).
 */
public class Drawable2d {
    private static final float[] RECT_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECT_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] RECT_TEX_COORDS_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;

    public Drawable2d() {
        this(false);
    }

    public Drawable2d(boolean flipVertical) {
        vertexArray = GlUtil.createFloatBuffer(RECT_COORDS);
        texCoordArray = GlUtil.createFloatBuffer(flipVertical ? RECT_TEX_COORDS_FLIPPED : RECT_TEX_COORDS);
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return RECT_COORDS.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }
}
