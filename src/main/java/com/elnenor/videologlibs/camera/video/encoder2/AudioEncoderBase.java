package com.elnenor.videologlibs.camera.video.encoder2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.elnenor.videologlibs.camera.video.EncoderListener;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder feeding one track of a SegmentMuxer (the video and the audio encoder
 * both build on it). start() begins a recording, drain() ends the current segment (the track
 * records it), resume() begins the next one and stop() ends the recording. Output is collected
 * by drainOutput(); samples reach the muxer once every track's format is known.
 */
public abstract class AudioEncoderBase {
    protected static final int TIMEOUT_USEC = 10000;

    protected final WeakReference<SegmentMuxer> muxerRef;
    protected final EncoderListener<AudioEncoderBase> listener;
    protected MediaCodec codec;
    protected int trackIndex = -1;
    protected volatile boolean recording;
    protected volatile boolean paused;
    /**
     * The end of the input is asked for: capture stops.
     */
    protected volatile boolean eosReceived;
    /**
     * The end of the input has gone into the codec.
     */
    protected volatile boolean eosSent;
    /**
     * Whether the codec's input goes on through a pause (video); audio capture stops instead.
     */
    protected boolean keepBuffer;
    protected long lastTimestamp;
    /**
     * One 1024-byte read of 16-bit mono PCM at 44100 Hz: 512 samples.
     */
    protected long frameIntervalUs = 1000000L * 512 / 44100;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public AudioEncoderBase(SegmentMuxer muxer, EncoderListener listener) {
        this.muxerRef = new WeakReference<>(muxer);
        this.listener = listener;
        if (muxer != null) {
            muxer.addEncoder(this);
        }
    }

    /**
     * Makes and starts the codec; false when it already was.
     */
    public abstract boolean prepare() throws Exception;

    public void start() {
        recording = true;
        paused = false;
        eosReceived = false;
        startEncoding();
        if (listener != null) {
            listener.onEncoderStart(this);
        }
    }

    /**
     * Begins feeding the codec; the audio encoder starts its capture thread here.
     */
    public void startEncoding() {
    }

    /**
     * Ends the current segment: what the codec has is collected and the track records it.
     */
    public void drain() {
        if (!recording || paused) {
            return;
        }
        paused = true;
        if (!keepBuffer) {
            stopThread();
        }
        drainOutput();
        SegmentMuxer muxer = muxerRef.get();
        if (muxer != null && trackIndex >= 0) {
            muxer.finishTrack(trackIndex);
        }
        if (listener != null) {
            listener.onEncoderPause(this);
        }
    }

    public void resume() {
        if (!recording || !paused) {
            return;
        }
        if (!keepBuffer) {
            stopThread();
        }
        paused = false;
        if (!keepBuffer) {
            startEncoding();
        }
        if (listener != null) {
            listener.onEncoderResume(this);
        }
    }

    /**
     * Ends the recording. An open segment is kept in the track when keep is true and nothing was
     * cancelled; otherwise it is dropped.
     */
    public void stop(boolean keep, boolean cancelled) {
        if (codec == null) {
            return;
        }
        boolean open = recording && !paused;
        recording = false;
        requestStop();
        stopThread();
        signalEndOfStream();
        drainOutput();
        SegmentMuxer muxer = muxerRef.get();
        if (muxer != null && trackIndex >= 0) {
            if (open) {
                muxer.finishTrack(trackIndex);
                if (!keep || cancelled) {
                    muxer.deleteTrackSegmentByType(trackIndex, -1);
                }
            }
            muxer.stopMuxerIfDone();
            muxer.addFinishedTrack(1);
        }
        paused = true;
        if (listener != null) {
            listener.onEncoderStop(this);
        }
        release();
        if (listener != null) {
            listener.onEncoderFinish(this);
        }
    }

    /**
     * Asks the capture to end; a waiting capture thread wakes to see it.
     */
    public void requestStop() {
        eosReceived = true;
        signalThread();
    }

    public boolean isReady() {
        return codec != null && recording;
    }

    /**
     * Drops recorded segments of this track: -2 all, -1 the last, another value that index.
     */
    public void deleteSegmentByType(int type) {
        SegmentMuxer muxer = muxerRef.get();
        if (muxer != null && trackIndex >= 0) {
            muxer.deleteTrackSegmentByType(trackIndex, type);
        }
    }

    protected long currentTimeUs() {
        return System.nanoTime() / 1000L;
    }

    /**
     * Puts len bytes of input into the codec at the time stamp. 0 when queued, 2 when the codec
     * has no free input buffer yet (the caller waits for signalThread), -1 without a codec.
     */
    protected int queueInput(ByteBuffer buffer, int len, long presentationTimeUs) {
        if (codec == null || !recording) {
            return -1;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) {
            return 2;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        if (input == null) {
            return -1;
        }
        input.clear();
        if (buffer != null && len > 0) {
            input.put(buffer);
        }
        codec.queueInputBuffer(index, 0, Math.max(len, 0), presentationTimeUs,
                buffer == null ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        return 0;
    }

    /**
     * Tells the codec that no more input comes.
     */
    protected void signalEndOfStream() {
        if (codec != null && !eosSent && queueInput(null, 0, currentTimeUs()) == 0) {
            eosSent = true;
        }
    }

    /**
     * A frame went into the input surface: its output is collected.
     */
    protected void frameAvailableSoon() {
        drainOutput();
    }

    /**
     * Collects what the codec has encoded and hands it to the muxer; after the end of the input it
     * waits for the last buffer.
     */
    protected synchronized void drainOutput() {
        if (codec == null) {
            return;
        }
        SegmentMuxer muxer = muxerRef.get();
        int idle = 0;
        while (true) {
            int index;
            try {
                index = codec.dequeueOutputBuffer(bufferInfo, eosSent ? TIMEOUT_USEC : 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                break;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before the end of the input nothing more is waited for; after it, a few rounds.
                if (!eosSent || ++idle > 10) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxer != null && trackIndex < 0) {
                    MediaFormat format = codec.getOutputFormat();
                    trackIndex = muxer.addTrack(this instanceof H264VideoEncoder, format);
                    muxer.startMuxerIfReady();
                }
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (out != null && !config && bufferInfo.size > 0 && muxer != null && trackIndex >= 0) {
                    if (!muxer.isStarted()) {
                        muxer.retryStart();
                    }
                    if (muxer.isStarted() && !paused) {
                        out.position(bufferInfo.offset);
                        out.limit(bufferInfo.offset + bufferInfo.size);
                        // The video track marks its key frames, the audio track its last buffer.
                        boolean flag = this instanceof H264VideoEncoder
                                ? (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                                : (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        muxer.writeSampleData(trackIndex, out, bufferInfo, flag);
                        if (listener != null) {
                            listener.onEncoderReleased();
                        }
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        signalThread();
    }

    /**
     * Lets a capture thread that waits for a free input buffer go on.
     */
    protected void signalThread() {
    }

    /**
     * Ends the capture thread, if the encoder has one.
     */
    protected void stopThread() {
    }

    protected void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            codec = null;
        }
        trackIndex = -1;
    }
}
