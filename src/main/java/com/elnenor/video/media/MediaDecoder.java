/*
 * Finds the first track whose MIME type starts with "audio/", reports its format, then feeds
 * compressed samples into a decoder and pulls PCM buffers out within one loop. Input and output
 * are polled alternately, each with a 10 ms wait, so the decoder never blocks on a full side. The
 * loop ends on the end-of-stream flag, on a true return from the listener, or after 500 empty
 * polls in a row. Errors are printed, not thrown, and the codec and extractor are always released
 * before decode returns. Set the listener before calling decode.
 */
package com.elnenor.video.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Decodes a file's sound track to 16-bit PCM. decode() runs on the calling thread: the listener
 * hears the format, then each buffer with its time in µs, and may stop the decode by returning
 * true. Runs on the device's MediaCodec (under Robolectric, on its shadow).
 */
public class MediaDecoder {
    /**
     * onFormat is called once, before any PCM, with 0 for any key the track's format lacks; a true
     * return from onPcmData stops the decode.
     */
    public interface DecoderListener {
        void onFormat(String path, int sampleRate, int channelCount, long duration);

        boolean onPcmData(byte[] pcmData, long timeUs);
    }

    private final String path;
    private DecoderListener listener;

    public MediaDecoder(String path) {
        this.path = path;
    }

    public void setOnDecoderListener(DecoderListener listener) {
        this.listener = listener;
    }

    public void decode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            // With no audio track the listener hears nothing, and the finally block still releases
            // the extractor.
            if (track < 0) return;
            MediaFormat format = extractor.getTrackFormat(track);
            int rate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
            int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            if (listener != null) listener.onFormat(path, rate, channels, duration);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            extractor.selectTrack(track);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // step is the time of 1024 samples, used when a sample's time does not move forward:
            // at 44100 Hz it is 1024 * 1000000 / 44100 = 23219 µs. An unknown rate falls back to
            // 44100.
            long lastIn = -1, step = 1024L * 1000000L / Math.max(1, rate > 0 ? rate : 44100);
            int idle = 0;
            // idle counts output polls in a row that gave no buffer, so a stalled decoder ends the
            // loop instead of spinning forever.
            while (idle < 500) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        buf.clear();
                        int n = extractor.readSampleData(buf, 0);
                        long time = extractor.getSampleTime();
                        // Keeps queued times strictly increasing: with lastIn 500000 and a
                        // repeated time of 500000, the sample goes in at 523219 at 44100 Hz.
                        if (time <= lastIn) time = lastIn + step;
                        lastIn = time;
                        // A negative count means the extractor has no more samples, so an empty
                        // buffer carrying the end-of-stream flag is queued and no more input is
                        // read.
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
                if (out >= 0) {
                    idle = 0;
                    boolean stop = false;
                    if (info.size > 0) {
                        ByteBuffer buf = codec.getOutputBuffer(out);
                        // The PCM is copied out because the buffer goes back to the codec at
                        // releaseOutputBuffer and may be overwritten.
                        byte[] pcm = new byte[info.size];
                        buf.position(info.offset);
                        buf.get(pcm);
                        stop = listener != null && listener.onPcmData(pcm, info.presentationTimeUs);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if (stop || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                } else if (out != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    idle++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                // stop can throw when the codec is in an error state; that is swallowed so release
                // still runs.
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
