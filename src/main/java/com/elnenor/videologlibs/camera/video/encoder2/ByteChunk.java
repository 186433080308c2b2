/*
 * Holds a raw byte array for callers to read back, and reports its length as the array length, or
 * zero when the array is null.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

public class ByteChunk {
    // 原始数据
    private byte[] data;

    public ByteChunk(byte[] data) {
        this(data, 0);
    }

    public ByteChunk(byte[] data, int searchBegin) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public long getLength() {
        return data != null ? data.length : 0;
    }

}
