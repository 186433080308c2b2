/*
 * Opens a file, picks its first track whose MIME type starts with "video/" and decodes it to raw
 * frames that are handed to a listener. open must succeed before start; it keeps the extractor and
 * that track's format in fields, which start then uses and gives up. start alternates queueing
 * samples and pulling frames, each with a 10 ms wait, and stops on the end-of-stream flag, on a
 * true return from onFrame, or after 500 empty polls in a row. The format is always reported
 * before the first frame is passed on. Errors are printed, not thrown, and the codec and extractor
 * are released when start returns.
 */
package com.elnenor.video.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.SparseArray;

import java.nio.ByteBuffer;

/**
 * Decodes a video's picture track to raw frames in the decoder's own colour format. start() runs
 * the whole decode on the calling thread: the listener hears the frame format (keys 2 width,
 * 3 height, 6 colour format), then each frame with its time in µs, and may stop the decode by
 * returning true. Runs on the device's MediaCodec (under Robolectric, on its shadow).
 */
public class VideoDecoder2 {
    public interface DecoderListener {
        void onFormatChanged(SparseArray<Object> format);

        boolean onFrame(byte[] frameData, long timestampUs);
    }

    /**
     * Keys of the SparseArray handed to onFormatChanged; values are Integer.
     */
    public static final int KEY_WIDTH = 2;
    public static final int KEY_HEIGHT = 3;
    public static final int KEY_COLOR_FORMAT = 6;

    private final String path;
    /**
     * Non-null only from a successful open until start finishes.
     */
    private MediaExtractor extractor;
    private MediaFormat format;
    private int track = -1;
    private DecoderListener listener;

    public VideoDecoder2(String path) {
        this.path = path;
    }

    /**
     * Returns true once a video track is found; on failure the extractor is released, so a later
     * start returns at once.
     */
    public boolean open() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    format = extractor.getTrackFormat(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (track < 0 && extractor != null) {
            extractor.release();
            extractor = null;
        }
        return track >= 0;
    }

    public void setOnDecoderListener(DecoderListener listener) {
        this.listener = listener;
    }

    /**
     * The decoder's output format may lack a size, so width and height fall back to the track's
     * format from open, and the colour format falls back to COLOR_FormatYUV420Planar.
     */
    private void reportFormat(MediaFormat f) {
        if (listener == null) return;
        SparseArray<Object> out = new SparseArray<>();
        out.put(KEY_WIDTH, f.containsKey(MediaFormat.KEY_WIDTH) ? f.getInteger(MediaFormat.KEY_WIDTH) : format.getInteger(MediaFormat.KEY_WIDTH));
        out.put(KEY_HEIGHT, f.containsKey(MediaFormat.KEY_HEIGHT) ? f.getInteger(MediaFormat.KEY_HEIGHT) : format.getInteger(MediaFormat.KEY_HEIGHT));
        out.put(KEY_COLOR_FORMAT, f.containsKey(MediaFormat.KEY_COLOR_FORMAT) ? f.getInteger(MediaFormat.KEY_COLOR_FORMAT)
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        listener.onFormatChanged(out);
    }

    public void start() {
        // Without a successful open, and after an earlier start, the extractor is null and nothing
        // happens.
        if (extractor == null) return;
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            extractor.selectTrack(track);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false, formatSent = false;
            // step is one frame at 30 fps, 1000000 / 30 = 33333 µs, added when a sample's time
            // does not move forward, so queued times strictly increase.
            long lastIn = -1, step = 1000000L / 30;
            int idle = 0;
            while (idle < 500) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        buf.clear();
                        int n = extractor.readSampleData(buf, 0);
                        long time = extractor.getSampleTime();
                        if (time <= lastIn) time = lastIn + step;
                        lastIn = time;
                        // A negative count means the track is exhausted, so an empty buffer with
                        // the end-of-stream flag is queued once.
                        if (n < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, n, time, 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    reportFormat(codec.getOutputFormat());
                    formatSent = true;
                } else if (out >= 0) {
                    idle = 0;
                    // Some decoders give frames without a format change first; the format is
                    // reported here so the listener always knows the frame size before any data.
                    if (!formatSent) {
                        reportFormat(codec.getOutputFormat());
                        formatSent = true;
                    }
                    boolean stop = false;
                    if (info.size > 0) {
                        ByteBuffer buf = codec.getOutputBuffer(out);
                        // Copied out because the output buffer returns to the codec at
                        // releaseOutputBuffer.
                        byte[] frame = new byte[info.size];
                        buf.position(info.offset);
                        buf.get(frame);
                        stop = listener != null && listener.onFrame(frame, info.presentationTimeUs);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if (stop || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                } else {
                    // Try-again and any other negative code count toward the 500 empty polls.
                    idle++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                try {
                    // stop may throw in an error state; it is swallowed so release still runs.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
            // Cleared so a second start returns at once; open must be called again to decode
            // again.
            extractor = null;
        }
    }
}
