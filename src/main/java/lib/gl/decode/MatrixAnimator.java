/*
 * create picks the index-th video track of a file and reads its rotation if asked. start then
 * builds a decoder for that track's format against the surface given by setSurface and feeds it
 * samples in a loop. Each decoded picture is sent to the surface, followed by onFrame, and
 * onComplete comes at the end. setSurface and setOnDrawListener must be called before start,
 * because decode reads them when it runs. release may come from another thread while start runs:
 * it only raises a flag that ends the loop, and start's finally then does the freeing.
 */
package lib.gl.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes a video's picture track into a Surface. start() runs the whole decode on the calling
 * thread and tells the listener each picture's time (µs) right after handing it to the surface.
 * Decoding runs on the device's MediaCodec (under Robolectric, on its shadow).
 */
public class MatrixAnimator {
    public interface OnDrawListener {
        void onFrame(long ptsUs);

        void onComplete();
    }

    private final MediaExtractor extractor;
    private final MediaFormat format;
    private final int track;
    private int rotation;
    private Surface surface;
    private OnDrawListener listener;
    private MediaCodec codec;
    /**
     * Read by the decode loop without the lock, so a release from another thread is seen on the
     * next turn.
     */
    private volatile boolean released;
    /**
     * Guarded by this; tells release whether start is still inside decode and freeing must wait.
     */
    private boolean running;

    private MatrixAnimator(MediaExtractor extractor, int track, int rotation) {
        this.extractor = extractor;
        this.track = track;
        this.format = extractor.getTrackFormat(track);
        this.rotation = rotation;
    }

    /**
     * Opens the index-th picture track of the file (0: the first); rotation is the display turn
     * in degrees, or -1 to read it from the file.
     */
    public static MatrixAnimator create(String path, int index, int rotation) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        ex.setDataSource(path);
        int found = -1;
        for (int i = 0, n = 0; i < ex.getTrackCount(); i++) {
            String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // Only video tracks advance n, and the comparison happens before the increment. With
            // tracks audio, video, video and index 1, this picks track 2.
            if (mime != null && mime.startsWith("video/") && n++ == index) {
                found = i;
                break;
            }
        }
        // The extractor is released before throwing, so a file with no matching track leaves
        // nothing open.
        if (found < 0) {
            ex.release();
            throw new IOException("no video track in " + path);
        }
        if (rotation < 0) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                String v = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // Missing metadata gives 0. A non-numeric value makes parseInt throw a
                // RuntimeException, which is caught below and also gives 0.
                rotation = v != null ? Integer.parseInt(v) : 0;
            } catch (RuntimeException e) {
                rotation = 0;
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        return new MatrixAnimator(ex, found, rotation);
    }

    /** The track's frame rate (pictures a second; 30 when the file doesn't say). */
    public int getBitrate() {
        try {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (RuntimeException ignored) {
        }
        return 30;
    }

    public int getWidth() {
        return format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
    }

    public int getHeight() {
        return format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
    }

    public int getRotation() {
        return rotation;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        // running is set under the lock so that a release arriving now defers instead of freeing
        // the codec mid-decode.
        synchronized (this) {
            running = true;
        }
        try {
            decode();
        } finally {
            boolean again;
            synchronized (this) {
                running = false;
                again = released;
            }
            // Whether decode ended normally or threw, a release asked for meanwhile is carried out
            // here; running is now false, so it proceeds.
            if (again) release();
        }
    }

    private void decode() throws IOException {
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, surface, null, 0);
        codec.start();
        extractor.selectTrack(track);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        // step is the gap between pictures in µs; at 30 fps it is 33333, and max(1, …) guards a
        // zero rate.
        long lastIn = -1, step = 1000000L / Math.max(1, getBitrate());
        int idle = 0;
        // The loop stops when released, at the end-of-stream output, or after 500 polls in a row
        // with no output, each lasting up to 10 ms (about 5 s). Other status codes, such as a
        // format change, neither reset nor count.
        while (!released && idle < 500) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    buf.clear();
                    int n = extractor.readSampleData(buf, 0);
                    long time = extractor.getSampleTime();
                    // Input times must rise strictly: a repeated or earlier time becomes the
                    // previous one plus step. For example, 0, 0 becomes 0, 33333.
                    if (time <= lastIn) time = lastIn + step;
                    lastIn = time;
                    // A negative size means the extractor has no more samples, so one empty buffer
                    // flagged end of stream is queued and input stops.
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
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Only buffers with data are drawn, and only when a surface exists; empty ones,
                // such as a bare end-of-stream buffer, are just handed back.
                boolean render = info.size > 0 && surface != null;
                codec.releaseOutputBuffer(out, render);
                if (render && listener != null) listener.onFrame(info.presentationTimeUs);
                if (end) break;
            } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                idle++;
            }
        }
        // onComplete is also called when the loop ends by release or by timeout, but not when
        // decode throws.
        if (listener != null) listener.onComplete();
    }

    public void release() {
        synchronized (this) {
            released = true;
            // While start runs, this only sets the flag; start's finally calls release again once
            // decoding has stopped.
            if (running) return;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        extractor.release();
    }
}
