/*
 * Converts a raw 16-bit PCM file into AAC inside an MP4 file. encode reads the file in chunks of
 * up to 4096 bytes and feeds them to the encoder, stamping each chunk with the play time of the
 * samples before it. After each feed it takes one output buffer and writes it to the muxer. The
 * muxer track is added at the first format change or the first real data, whichever comes first.
 * The loop stops on the encoder's end-of-stream flag, or after 500 dequeues in a row that return
 * no output buffer.
 */
package com.elnenor.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes a raw 16-bit PCM file to AAC in an MP4 file, on the device's MediaCodec and MediaMuxer
 * (under Robolectric, on their shadows).
 */
public class AacEncoder {
    public static class EncoderConfig {
        public final String inputPath;
        public final String outputPath;
        public int sampleRate = 44100;
        public int channelCount = 1;
        public int bitRate = 128000;

        public EncoderConfig(String inputPath, String outputPath) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
        }
    }

    private final EncoderConfig config;

    public AacEncoder(EncoderConfig config) throws IOException {
        // A missing or non-regular input file fails here, before any codec is created.
        if (!new File(config.inputPath).isFile()) throw new IOException("no pcm file " + config.inputPath);
        this.config = config;
    }

    public void encode() throws IOException {
        MediaFormat f = MediaFormat.createAudioFormat("audio/mp4a-latm", config.sampleRate, config.channelCount);
        f.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        f.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        f.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaMuxer muxer = null;
        try (FileInputStream in = new FileInputStream(config.inputPath)) {
            codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = -1;
            long fedBytes = 0, lastOut = -1;
            boolean inputDone = false;
            byte[] chunk = new byte[4096];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int idle = 0;
            while (idle < 500) {
                if (!inputDone) {
                    int i = codec.dequeueInputBuffer(10000);
                    if (i >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(i);
                        buf.clear();
                        // The read is capped at the space left in the codec buffer, so put never
                        // overflows it.
                        int n = in.read(chunk, 0, Math.min(chunk.length, buf.remaining()));
                        // Bytes become sample frames at 2 bytes per sample per channel, then
                        // microseconds. For example, 88200 bytes in mono at 44100 Hz gives 44100
                        // frames, which is 1000000 us.
                        long pts = fedBytes / 2 / config.channelCount * 1000000L / config.sampleRate;
                        // End of file queues an empty buffer with the end-of-stream flag, so the
                        // encoder flushes and later marks its last output.
                        if (n <= 0) {
                            codec.queueInputBuffer(i, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buf.put(chunk, 0, n);
                            codec.queueInputBuffer(i, 0, n, pts, 0);
                            fedBytes += n;
                        }
                    }
                }
                int o = codec.dequeueOutputBuffer(info, 10000);
                // When the format is already known, a second format change falls through to the
                // idle count.
                if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (o >= 0) {
                    idle = 0;
                    // Codec-config buffers are not written, because the muxer gets that data from
                    // the output format given to addTrack.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        if (track < 0) {
                            track = muxer.addTrack(codec.getOutputFormat());
                            muxer.start();
                        }
                        // Timestamps are forced to rise strictly. For example, if lastOut is 1000
                        // and the next buffer also says 1000, it is written as 1001.
                        if (info.presentationTimeUs <= lastOut) info.presentationTimeUs = lastOut + 1;
                        lastOut = info.presentationTimeUs;
                        ByteBuffer buf = codec.getOutputBuffer(o);
                        buf.position(info.offset);
                        buf.limit(info.offset + info.size);
                        muxer.writeSampleData(track, buf, info);
                    }
                    codec.releaseOutputBuffer(o, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                } else {
                    idle++;
                }
            }
            // The muxer is started only when a track is added, so it is stopped only in that case.
            if (track >= 0) muxer.stop();
        } finally {
            // A failing stop is ignored so that release still runs for both codec and muxer.
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            if (muxer != null) muxer.release();
        }
    }
}
