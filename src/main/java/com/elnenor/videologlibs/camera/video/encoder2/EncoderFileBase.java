package com.elnenor.videologlibs.camera.video.encoder2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a segment recording, written as a raw stream (0: h264, 1: aac) appended to its
 * EncoderFile. Bytes written since the last finish() make the open segment; finish() records it
 * in the file.
 */
public abstract class EncoderFileBase {
    public final int fileType;
    protected final String suffix;
    protected final EncoderFile file;
    private FileOutputStream out;
    private long segmentLen;
    private boolean refused;
    private boolean reopen;

    public EncoderFileBase(int fileType, String suffix, EncoderFile file, String dir) {
        this.fileType = fileType;
        this.suffix = suffix;
        this.file = file != null ? file
                : new EncoderFile(dir, dir + File.separator + System.currentTimeMillis() + "." + suffix, suffix);
    }

    public int getType() {
        return fileType;
    }

    public EncoderFile getFile() {
        return file;
    }

    public synchronized void open() {
        if (out != null) {
            return;
        }
        try {
            File f = new File(file.getSegmentPath());
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            out = new FileOutputStream(f, true);
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        }
    }

    public synchronized boolean isOpened() {
        // finish() closes the stream at the end of each segment; the next segment's first write
        // opens it again for append.
        if (out == null && reopen) {
            reopen = false;
            open();
        }
        return out != null && !refused;
    }

    /**
     * The codec's output format: a track writes what its stream needs before the frames.
     */
    public abstract void onFormatChanged(MediaFormat format);

    public abstract void writeFrame(ByteBuffer buf, MediaCodec.BufferInfo bufferInfo, boolean key);

    /**
     * Bytes that the frames after them need to decode (codec config, a frame header).
     */
    protected void writeConfig(byte[] data) {
        write(data);
    }

    protected void writeData(byte[] data) {
        write(data);
    }

    private synchronized void write(byte[] data) {
        if (!isOpened() || data == null || data.length == 0) {
            return;
        }
        try {
            out.write(data);
            segmentLen += data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected synchronized void flush() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A frame that decodes alone starts here, in the open segment.
     */
    protected void markKeyFrame() {
        file.onAddKeyFrame(file.getSegments().size());
    }

    /**
     * Ends the open segment and records it in the file.
     */
    public synchronized void finish() {
        flush();
        if (segmentLen > 0) {
            file.addSegment(fileType, segmentLen);
            segmentLen = 0;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
            reopen = true;
        }
    }

    /**
     * Drops the recorded segment with this id; its index, or -1 when there is none.
     */
    public int deleteSegmentById(long id) {
        return file.deleteSegmentById(id);
    }

    /**
     * Drops recorded segments: -2 all, -1 the last, another value the one at that index.
     */
    public void deleteSegmentByType(int type) {
        file.deleteSegmentByType(type);
    }

    /**
     * A track over its size limit or out of disk space takes no more data.
     */
    public synchronized void setFlags(boolean overLimit, boolean disk) {
        refused = overLimit || disk;
    }
}
