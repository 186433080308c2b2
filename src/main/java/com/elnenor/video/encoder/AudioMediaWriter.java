/*
 * Records microphone sound and encodes it to AAC for a camera recording. prepare must succeed
 * first; it opens the microphone and starts the encoder. start then begins recording and launches
 * a reader thread. That thread queues each chunk with the frame's recorded time while the frame is
 * writable. signalEnd queues end-of-stream, and onFinished stops the thread and frees the
 * microphone.
 */
package com.elnenor.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * The sound of a camera recording: the microphone (AudioRecord, a device; under Robolectric its
 * shadow) read on its own thread while the recording runs, encoded to AAC 44.1 kHz mono, stamped
 * with the recorded time.
 */
public class AudioMediaWriter extends MediaWriter {
    static final int SAMPLE_RATE = 44100;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean running;

    public AudioMediaWriter(VideoFrame frame, Listener listener) {
        super(frame, listener);
    }

    @Override
    void prepare() throws Exception {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096) * 2);
        // A microphone that failed to open is released at once, so start later returns doing
        // nothing.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            record = null;
            throw new IllegalStateException("microphone not available");
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    void start() {
        if (record == null || running) return;
        running = true;
        record.startRecording();
        thread = new Thread(this::loop, "AudioMediaWriter");
        thread.start();
    }

    private void loop() {
        byte[] buf = new byte[4096];
        while (running) {
            int n = record.read(buf, 0, buf.length);
            // Chunks read while the frame is not writable are dropped, but reading goes on.
            if (n <= 0 || !frame.isWritable()) continue;
            // Holding the lock shared with signalEnd stops audio being queued after end-of-stream.
            synchronized (this) {
                if (codec == null || !running) break;
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer in = codec.getInputBuffer(index);
                    in.clear();
                    // Data that does not fit the input buffer is cut off, and only what was put is
                    // queued.
                    in.put(buf, 0, Math.min(n, in.remaining()));
                    codec.queueInputBuffer(index, 0, in.position(), frame.getRecordedUs(), 0);
                }
                drain(false);
            }
        }
    }

    @Override
    protected synchronized void signalEnd() {
        running = false;
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, frame.getRecordedUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Override
    protected void onFinished() {
        running = false;
        // The join is skipped when onFinished runs on the reader thread itself, and it waits at
        // most 500 ms.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
        }
        thread = null;
        if (record != null) {
            try {
                // A failing stop is ignored so the recorder is still released.
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            record = null;
        }
    }
}
