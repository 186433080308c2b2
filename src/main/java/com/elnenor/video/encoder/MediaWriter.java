package com.elnenor.video.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoder (picture or sound) writing into a VideoFrame's file. MediaCodec is a device: on a
 * phone it encodes, under Robolectric it runs on the shadow codec.
 */
public abstract class MediaWriter {
    /** What the recorder hears of a writer. */
    public interface Listener {
        void onWriterPrepared(MediaWriter writer);

        void onWriterPaused(MediaWriter writer);

        void onWriterResumed(MediaWriter writer);

        void onWriterStopped(MediaWriter writer);

        void onWriterClosed(MediaWriter writer);

        /** The file is complete (or given up) after the recording ended. */
        void onWriterFinished(MediaWriter writer);

        void onWriterError(MediaWriter writer, String error);

        /** Recorded length so far, ms of the output. */
        void onPosition(long position);
    }

    protected final VideoFrame frame;
    protected final Listener listener;
    protected MediaCodec codec;
    private int track = -1;
    private long lastPtsUs = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private volatile boolean finished;

    protected MediaWriter(VideoFrame frame, Listener listener) {
        this.frame = frame;
        this.listener = listener;
        frame.addWriter(this);
    }

    /** Sets up the encoder; called by VideoFrame.prepare. */
    abstract void prepare() throws Exception;

    void start() {
    }

    void pause() {
        if (listener != null) listener.onWriterPaused(this);
    }

    void resume() {
        if (listener != null) listener.onWriterResumed(this);
    }

    /** Ends the input (signalEnd), writes out what the encoder still holds and frees it. */
    protected abstract void signalEnd();

    final void finish() {
        if (finished) return;
        finished = true;
        try {
            if (codec != null) {
                signalEnd();
                drain(true);
                codec.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) codec.release();
            codec = null;
            onFinished();
        }
    }

    protected void onFinished() {
    }

    boolean isFinished() {
        return finished;
    }

    /** Stops this writer; its samples so far stay in the file. */
    public void stop() {
        finish();
        if (listener != null) listener.onWriterStopped(this);
    }

    protected void reportError(String error) {
        if (listener != null) listener.onWriterError(this, error);
    }

    /** Moves the encoded samples into the file; with end, until the encoder says it is done. */
    protected void drain(boolean end) {
        if (codec == null) return;
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end || ++idle > 50) break;
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = frame.addTrack(codec.getOutputFormat());
                continue;
            }
            if (index < 0) continue;
            ByteBuffer data = codec.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
            if (info.size > 0 && track >= 0 && data != null) {
                if (info.presentationTimeUs <= lastPtsUs) info.presentationTimeUs = lastPtsUs + 1;
                data.position(info.offset);
                data.limit(info.offset + info.size);
                if (frame.writeSample(track, data, info)) lastPtsUs = info.presentationTimeUs;
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
        }
    }
}
