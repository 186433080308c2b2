/*
 * Encodes raw frames to H.264 with MediaCodec and writes them to an MP4 file with MediaMuxer. The
 * constructor configures and starts the codec and creates the muxer. Each offerEncoder call queues
 * one input buffer, then drains output. The muxer track starts on the first format change or first
 * real sample. An end frame queues end-of-stream and drains until it arrives. close ends the
 * stream if needed, stops the muxer and frees both. If construction fails, codec is null and every
 * later call does nothing.
 */
package com.elnenor.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Encodes pictures (in the config's colour format) to an H.264 MP4 with MediaCodec and
 * MediaMuxer, each at its own time. A frame with no data or marked end finishes the stream;
 * close() does so too.
 */
public class AVYuvMediaEncoder {
    public static class EncodeConfig {
        public int width;
        public int height;
        public int frameRate;
        public int colorFormat;
        public String path;

        public EncodeConfig(int width, int height, int frameRate, int colorFormat, String path) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.colorFormat = colorFormat;
            this.path = path;
        }
    }

    private final EncodeConfig config;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private boolean ended;
    private long lastPts = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public AVYuvMediaEncoder(EncodeConfig config) {
        this.config = config;
        try {
            // A frame rate of 0 or less falls back to 30.
            int fps = config.frameRate > 0 ? config.frameRate : 30;
            MediaFormat f = MediaFormat.createVideoFormat("video/avc", config.width, config.height);
            f.setInteger(MediaFormat.KEY_COLOR_FORMAT, config.colorFormat > 0 ? config.colorFormat
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            // Bits per second = pixels * fps / 8; e.g. 1280*720*30/8 = 3,456,000. The max keeps
            // zero sizes at 1.
            f.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, config.width * config.height * fps / 8));
            f.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            // A key frame every second.
            f.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Any existing file at the path is removed before the muxer writes there.
            new File(config.path).delete();
            muxer = new MediaMuxer(config.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, release nulls codec and muxer, so the encoder stays inert.
            release();
        }
    }

    public void offerEncoder(AVFrame frame) {
        if (codec == null || ended) return;
        boolean end = frame == null || frame.getData() == null || frame.isEnd();
        // Waits up to 10 ms for an input buffer; when none comes, this frame is not queued but
        // output is still drained.
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            if (end) {
                // End-of-stream carries a time just past the last frame, or 0 when no frame was
                // sent.
                codec.queueInputBuffer(in, 0, 0, Math.max(0, lastPts + 1), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                ended = true;
            } else {
                ByteBuffer buf = codec.getInputBuffer(in);
                buf.clear();
                // At most the buffer's capacity is copied; longer data is cut off.
                int n = Math.min(buf.remaining(), frame.getData().length);
                buf.put(frame.getData(), 0, n);
                // ms become µs and are forced to rise strictly: two frames at 40 ms become 40000
                // and 40001 µs.
                long pts = frame.getTimestamps() * 1000L;
                if (pts <= lastPts) pts = lastPts + 1;
                lastPts = pts;
                codec.queueInputBuffer(in, 0, n, pts, 0);
            }
        }
        drain(end);
    }

    private void drain(boolean untilEnd) {
        int idle = 0;
        // For a normal frame, the loop ends after one empty poll with no wait. At end, it allows
        // up to 200 empty polls of 10 ms each, about 2 s without output, and any real output
        // resets the count.
        while (codec != null && idle < (untilEnd ? 200 : 1)) {
            int out = codec.dequeueOutputBuffer(info, untilEnd ? 10000 : 0);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (out >= 0) {
                idle = 0;
                // Codec-config buffers are not written as samples; startMuxer here covers output
                // that arrives before any format-change notice.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    startMuxer();
                    ByteBuffer buf = codec.getOutputBuffer(out);
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    muxer.writeSampleData(track, buf, info);
                }
                codec.releaseOutputBuffer(out, false);
                // Draining stops at the end-of-stream buffer.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else {
                idle++;
            }
        }
    }

    private void startMuxer() {
        // The track is added and the muxer started only once.
        if (track < 0 && muxer != null) {
            track = muxer.addTrack(codec.getOutputFormat());
            muxer.setOrientationHint(0);
            muxer.start();
        }
    }

    public void close() {
        // End-of-stream is sent if no end frame was offered.
        if (codec != null && !ended) offerEncoder(null);
        try {
            // The muxer is stopped only if it was started, which track >= 0 shows.
            if (muxer != null && track >= 0) muxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    private void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
            muxer = null;
        }
    }
}
