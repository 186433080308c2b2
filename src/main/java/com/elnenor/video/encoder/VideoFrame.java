package com.elnenor.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The file a camera recording is written to (an MP4 made by MediaMuxer, a device; under
 * Robolectric its shadow), with the writers feeding it. The file starts when every writer has
 * given its track; pauses are cut out of the recorded time.
 */
public class VideoFrame {
    private final String path;
    private final List<MediaWriter> writers = new ArrayList<>();
    private MediaMuxer muxer;
    private int rotation;
    private boolean withSound;
    private int expectedTracks;
    private int addedTracks;
    private volatile boolean muxerStarted;
    private volatile boolean prepared;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile boolean released;
    private long startNs;
    private long pauseStartNs;
    private long pausedNs;

    public VideoFrame(String dir, String fileName) {
        File d = new File(dir);
        if (!d.exists()) d.mkdirs();
        path = new File(d, fileName).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    /** Whether the sound is recorded too (a sound writer joins the picture one). */
    public void setWithSound(boolean withSound) {
        this.withSound = withSound;
    }

    public boolean hasSound() {
        return withSound;
    }

    /** The display rotation written into the file, degrees. */
    public void setRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    void addWriter(MediaWriter writer) {
        writers.add(writer);
    }

    /** Creates the file and sets up every writer's encoder (on the drawing thread). */
    public synchronized void prepare() throws Exception {
        if (prepared || released) return;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(rotation);
        List<MediaWriter> ready = new ArrayList<>();
        for (MediaWriter w : writers) {
            try {
                w.prepare();
                ready.add(w);
            } catch (Exception e) {
                e.printStackTrace();
                w.reportError(String.valueOf(e.getMessage()));
                w.finish();
            }
        }
        if (ready.isEmpty()) throw new IllegalStateException("no encoder for " + path);
        writers.retainAll(ready);
        expectedTracks = writers.size();
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public synchronized void start() {
        if (!prepared || started) return;
        startNs = System.nanoTime();
        pausedNs = 0;
        started = true;
        for (MediaWriter w : writers) w.start();
    }

    public synchronized void pause() {
        if (!started || paused) return;
        paused = true;
        pauseStartNs = System.nanoTime();
        for (MediaWriter w : writers) w.pause();
    }

    public synchronized void resume() {
        if (!paused) return;
        pausedNs += System.nanoTime() - pauseStartNs;
        paused = false;
        for (MediaWriter w : writers) w.resume();
    }

    /** Frames may be drawn into the file now. */
    public boolean isWritable() {
        return started && !paused && !released;
    }

    /** Time recorded so far without the pauses, µs. */
    public long getRecordedUs() {
        if (!started) return 0;
        long now = paused ? pauseStartNs : System.nanoTime();
        return Math.max(0, (now - startNs - pausedNs) / 1000);
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++addedTracks >= expectedTracks) {
            muxer.start();
            muxerStarted = true;
        }
        return track;
    }

    synchronized boolean writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!muxerStarted || released) return false;
        muxer.writeSampleData(track, data, info);
        return true;
    }

    /** Ends the recording; keep false deletes the file. */
    public void finish(boolean keep) {
        release();
        if (!keep) new File(path).delete();
    }

    /** Ends every writer and closes the file; the writers' listeners hear it is finished. */
    public void release() {
        List<MediaWriter> done;
        synchronized (this) {
            if (released) return;
            done = new ArrayList<>(writers);
        }
        for (MediaWriter w : done) w.finish();
        synchronized (this) {
            released = true;
            if (muxer != null) {
                try {
                    if (muxerStarted) muxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                muxer.release();
                muxer = null;
            }
            if (!muxerStarted) new File(path).delete();
        }
        for (MediaWriter w : done) {
            if (w.listener != null) {
                w.listener.onWriterFinished(w);
                w.listener.onWriterClosed(w);
            }
        }
    }
}
