/*
 * Holds one decoded video frame: pixel planes with width, height, stride, pixel format, timestamp
 * and frame rate, plus an end-of-stream flag that also lets an empty frame act as an end marker.
 * The producer sets each field in turn, and FrameStatus exposes the timestamp, the end flag and a
 * fixed error code.
 */
package app.media.decode;

import com.elnenor.videotemplatelibs.player.port.FrameStatus;

public class DecodedFrame implements FrameStatus {
    private int width;
    private int height;
    private int format;
    private int pts;
    private int stride;
    private int frameRate;
    private boolean endOfStream;
    private byte[][] planes;

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getTimestamp() {
        return pts;
    }

    @Override
    public boolean isEnd() {
        return endOfStream;
    }

    public byte[][] getPlanes() {
        return planes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setPts(int pts) {
        this.pts = pts;
    }

    public int getPts() {
        return pts;
    }

    public void setPlanes(byte[][] planes) {
        this.planes = planes;
    }

    /**
     * An end frame may carry no planes; VideoFrameDecoderAsync builds such a frame with only this
     * flag set.
     */
    public void setEnd(boolean eof) {
        this.endOfStream = eof;
    }

    @Override
    public int getError() {
        return 0;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getStride() {
        return stride;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel format of the planes (an AVPixelFormatV2 value). */
    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
