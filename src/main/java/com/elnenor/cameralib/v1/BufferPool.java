/*
 * Reuses byte arrays from a fixed ring of slots: acquire moves to the next slot and keeps that
 * slot's array when its length matches, otherwise it allocates a new one.
 */
package com.elnenor.cameralib.v1;

public class BufferPool {
    private byte[][] buffers;
    private int index;
    private int poolSize;

    public BufferPool() {
        this(5);
    }

    public void reset() {
        index = -1;
    }

    public BufferPool(int poolSize) {
        // Zero or negative sizes fall back to five slots.
        if (poolSize > 0) {
            this.poolSize = poolSize;
        } else {
            this.poolSize = 5;
        }
        buffers = new byte[this.poolSize][];
    }

    public byte[] acquire(int size) {
        if (buffers == null) {
            return null;
        }
        // A returned array is handed out again after poolSize more acquires, so the caller must be
        // done with it by then.
        index = (index + 1) % poolSize;
        if (buffers[index] == null || buffers[index].length != size) {
            buffers[index] = new byte[size];
        }
        return buffers[index];
    }
}
