/*
 * Holds a four-corner quad and its texture coordinates in float buffers. updateBuffer overwrites
 * the data, growing the vertex buffer when a longer array comes, and rewinds each buffer after
 * writing because put moves the position; resetPosition rewinds both again before a draw.
 */
package com.elnenor.glfilter.base;

import com.elnenor.gl.filter.base.GlUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * A quad of four (x, y) vertices in clip space and its texture coordinates, as direct buffers to
 * draw as a triangle strip.
 */
public class VertexArray {
    public static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes per vertex: 2 floats of 4 bytes each, so 8.
     */
    public static final int vertexStride = COORDS_PER_VERTEX * 4;
    public static final int texStride = 2 * 4;
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the order a triangle strip
     * needs for two triangles; FULL_TEXTURE lists the same corners.
     */
    private static final float[] FULL_VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] FULL_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public FloatBuffer vertexBuffer;
    public FloatBuffer textureVerticesBuffer;

    public VertexArray() {
        this(FULL_VERTEX);
    }

    public VertexArray(float[] vertex) {
        vertexBuffer = GlUtil.createFloatBuffer(vertex);
        textureVerticesBuffer = GlUtil.createFloatBuffer(FULL_TEXTURE);
    }

    public void updateBuffer(float[] vertex, float[] texture) {
        updateBuffer(vertex, 0, vertex.length);
        // The texture buffer is never grown: an array longer than its 8 floats makes put throw
        // BufferOverflowException.
        textureVerticesBuffer.clear();
        textureVerticesBuffer.put(texture);
        ((Buffer) textureVerticesBuffer).position(0);
    }

    public void updateBuffer(float[] vertex, int offset, int length) {
        // The buffer only grows, never shrinks, so a shorter update reuses the larger buffer.
        if (vertexBuffer.capacity() < length) vertexBuffer = GlUtil.createFloatBuffer(new float[length]);
        vertexBuffer.clear();
        vertexBuffer.put(vertex, offset, length);
        ((Buffer) vertexBuffer).position(0);
    }

    /** Rewinds both buffers for drawing. */
    public void resetPosition() {
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) textureVerticesBuffer).position(0);
    }
}
