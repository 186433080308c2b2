/*
 * Copies arrays into direct buffers in native byte order, rewound to position 0 so GL reads them
 * from the start.
 */
package app.util.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native byte order, as glVertexAttribPointer and glDrawElements read them.
 */
public class BufferFactory {

    public static FloatBuffer create(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The rewind matters because put leaves the position at the end, and GL reads from the
        // current position.
        buffer.put(data).position(0);
        return buffer;
    }

    public static ShortBuffer create(short[] data) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(data.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
