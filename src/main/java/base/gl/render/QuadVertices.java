/*
 * Holds the four corners of a full-screen quad in direct, native-order float buffers that
 * glVertexAttribPointer can read, with the counts and byte strides that go with them. Each getter
 * that hands out a buffer rewinds it first, since GL reads from the buffer's current position.
 */
package base.gl.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-screen quad as a triangle strip: positions (x, y) and texture coordinates (s, t).
 */
public class QuadVertices {
    /**
     * Bottom-left, bottom-right, top-left, top-right: as a triangle strip these four vertices form
     * two triangles. TEX_COORDS pairs them so texture (0, 0) lands at clip (-1, -1).
     */
    private static final float[] POSITIONS = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] TEX_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};
    private static final int COORDS_PER_VERTEX = 2;

    private final FloatBuffer vertexArray = toBuffer(POSITIONS);
    private final FloatBuffer texCoordArray = toBuffer(TEX_COORDS);

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(data).position(0);
        return b;
    }

    public FloatBuffer getVertexArray() {
        vertexArray.position(0);
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        texCoordArray.position(0);
        return texCoordArray;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    /**
     * 8 floats / 2 per vertex = 4 vertices; each vertex takes 2 floats × 4 bytes = 8 bytes of
     * stride.
     */
    public int getVertexCount() {
        return POSITIONS.length / COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * 4;
    }

    public int getTexCoordStride() {
        return 2 * 4;
    }

    public int getPositionSize() {
        return COORDS_PER_VERTEX;
    }

    public int getPositionStride() {
        return getVertexStride();
    }

    public FloatBuffer getPositionOffset() {
        return getVertexArray();
    }

    public FloatBuffer getTexCoordOffset() {
        return getTexCoordArray();
    }
}
