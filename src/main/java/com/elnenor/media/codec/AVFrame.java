package com.elnenor.media.codec;

/**
 * One picture between AVYuvMediaDecoder and AVYuvMediaEncoder: its bytes in the decoder's colour
 * format, its size and its time in ms. A frame with no data, or marked end, ends the stream.
 */
public class AVFrame {
    private byte[] data;
    private int width;
    private int height;
    private int timestamps;
    private boolean end;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(int timestamps) {
        this.timestamps = timestamps;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
