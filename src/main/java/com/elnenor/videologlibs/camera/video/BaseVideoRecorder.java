/*
 * Records video in segments by driving a SegmentMuxer from render callbacks. Public calls such as
 * startRecording, stopRecording, stop, stopAndKeep, deleteSegment and setVideoSize mostly check
 * state under lock and queue NumberedTask objects. drawFrame and isEnabled each take and run at
 * most one queued task, so that work happens on whichever thread calls them. The volatile status
 * field tracks encoder creation, and state tracks the segment cycle: renderFrame moves PREPARE to
 * WAITING, START or RESUME to ENCODING, PAUSE back to WAITING, and STOP to RELEASE. Encoder
 * callbacks update frame and duration counters, save finished segments and report progress to the
 * RecordListener. setVideoDir and setRecordListener must be called before startRecording, and
 * subclasses supply the four render hooks.
 */
package com.elnenor.videologlibs.camera.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.elnenor.render.RenderController;
import com.elnenor.render.RenderManager;
import com.elnenor.videologlibs.camera.video.encoder2.AacEncoder;
import com.elnenor.videologlibs.camera.video.encoder2.AudioEncoderBase;
import com.elnenor.videologlibs.camera.video.encoder2.EncoderConfig;
import com.elnenor.videologlibs.camera.video.encoder2.H264VideoEncoder;
import com.elnenor.videologlibs.camera.video.encoder2.NumberedTask;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentMuxer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 将拍摄一段的视频叫segment，分段录制的叫record，最终将多个segment或合成单个record，或拼成一个完整视频final
 */
public abstract class BaseVideoRecorder<RenderMgrImpl extends RenderManager> implements RenderController, EncoderListener<AudioEncoderBase> {
    /**
     * Written by setFilterLevel and handed to renderFrame, which passes it to the video encoder's
     * setEglFlags while the muxer is being prepared.
     */
    private int textureId;
    // 0: idle; 1: creating encoder; 2: encoder created; 3: encoder ready; 4: creation failed
    private volatile int status = 0;
    // recording state, advanced on the render thread
    private volatile int state = State.IDLE;
    /**
     * Requested output size. setVideoSize replaces it, and once the muxer is prepared renderFrame
     * overwrites it with the size the video encoder actually chose.
     */
    protected int width = 480;
    protected int height = 640;
    /**
     * Either 0 or the current rotation. setVideoSize chooses it only while no segment exists, so
     * every segment of one record keeps the same portrait/landscape decision.
     */
    private volatile int orientation;
    /**
     * Stored already inverted by setRotation (90 becomes 270). It is used as the muxer rotation,
     * except that a first segment maps 90 and 270 to 0.
     */
    protected int rotation;
    // rotation restored from segment files, -1 if none
    private volatile int pendingRotation = -1;
    /**
     * Clamped into 1..25 when the encoder config is built; 0, negative values and anything above
     * 25 become 25.
     */
    private int frameRate = 25;
    // minimum duration of the first segment before it can be finished, ms
    private long minDuration = -1;
    // total duration of the record, ms
    private volatile long targetDuration = 10000;
    /**
     * Number of segments the record is split into; -1 or 0 disables splitting. With targetDuration
     * it gives the per-segment limit, for example 10000 / 4 = 2500 ms.
     */
    private int targetSegmentNum = -1;
    protected boolean mirrorEnabled;
    protected int encoderBitrate;
    /**
     * When false, an unsaved in-progress segment is dropped and the output is not kept on release
     * or deferred finish. See clearAll, isEnabled and onEncoderStop.
     */
    private boolean keepPartial = true;
    /**
     * Muxer for the current record. startEncoder creates it, and stopEncoder and reset drop the
     * reference. Several methods copy it to a local first because other threads may null it.
     */
    private SegmentMuxer encoder;
    private volatile boolean audioEnabled;
    private RecordListener listener;
    /**
     * Saved record state that restoreState reads from and getSegmentFiles writes to, so an
     * interrupted record can be continued.
     */
    private volatile SegmentFiles segmentFiles;
    private String videoDir;
    /**
     * Set when cancelRelease queues a restore. The startRecording task clears it before restoring,
     * so the restore runs only once whichever of the two tasks runs first.
     */
    private volatile boolean resumePending;
    /**
     * hashCode of the muxer that stopEncoder dropped. onEncoderFinish compares it with the current
     * muxer so that a finish from the old muxer does not reset a newer one.
     */
    private int encoderHash;
    /**
     * Creation retries used so far. onEncoderError compares it with maxRetries, and
     * onEncoderCreated sets it back to 0.
     */
    private int retryCount;
    private int maxRetries = 2;
    // target size of the thumbnail's shorter side
    protected float thumbnailSize = 192;
    private volatile boolean captureEnabled;
    /**
     * Thumbnail of the segment being recorded, captured on its first encoded frame. saveSegment
     * moves it into the Segment and clears it.
     */
    private Bitmap lastFrame;
    //number of frames wrote
    private volatile int recordFrameCount;
    /**
     * Saved segments. It can trail segmentCount by one, because segmentCount grows when a segment
     * starts and an entry is added only when the segment is paused or stopped.
     */
    private volatile ArrayList<SegmentFiles.Segment> segments;
    /**
     * Guards tasks, segments and the status/state checks made in the public methods.
     */
    private volatile Object lock = new Object();
    /**
     * Count of segments, including one being recorded; it is incremented at START and RESUME.
     */
    private volatile int segmentCount;
    private volatile int segmentFrameCount;
    /**
     * lastFrameTime and accumulatedFrameTime throttle progress reports during encoding to roughly
     * one per 100 ms of wall-clock time.
     */
    private long lastFrameTime;
    private long accumulatedFrameTime;
    // stop requested while the encoder was still being created
    private volatile int pendingAction = 0;
    /**
     * True when the record has used all its planned segments but is still short of targetDuration.
     * Progress and auto-pause then measure against the remaining time instead of a per-segment
     * limit.
     */
    private volatile boolean finalSegment;
    /**
     * Wall-clock start of the current segment in ms, or 0 when none is running. Durations come
     * from wall-clock differences, not from encoded timestamps.
     */
    private volatile long segmentStartTime;
    /**
     * Per-segment limit in ms, or -1 for none.
     */
    private volatile long maxSegmentDuration;
    /**
     * Sum of the durations of saved segments, in ms.
     */
    private volatile long recordDuration;
    /**
     * Last wall-clock sample taken while encoding or at a stop. notifyProgress uses stopTime minus
     * segmentStartTime as the live segment length.
     */
    private volatile long stopTime;
    //duration to display
    private volatile long displayDuration;
    /**
     * Length of the current or last segment, in ms, used in progress reports.
     */
    private volatile long segmentDuration;
    /**
     * True after restoreState. It makes stopRecording use START instead of RESUME and keeps
     * startRecording from restoring twice; START clears it.
     */
    private boolean restoredFromFiles;
    /**
     * True once the muxer reports start. Deletions then go through the muxer; otherwise they go
     * straight to segmentFiles.
     */
    private volatile boolean encoderActive;
    /**
     * Set at each segment start so that only the first encoded frame of a segment is captured as
     * its thumbnail.
     */
    private boolean captureNeeded;
    /**
     * Set by requestRelease. It makes clearAll stop the encoder, stops renderFrame from encoding
     * frames, and affects whether output is kept.
     */
    private volatile boolean releaseRequested;
    /**
     * Passed to every encoder.stop call. It also keeps onEncoderFinish from snapshotting
     * segmentFiles.
     */
    private volatile boolean cancelled;
    private String finalPath;
    /**
     * Set when stopEncoder drops a muxer. stopRecording refuses while it is set, onEncoderStop
     * discards the unsaved segment, and onEncoderFinish only resets.
     */
    private volatile boolean stopPending;
    private RecordCallback pendingCallback;
    /**
     * While true, runNextTask runs nothing, so queued work waits until onEncoderFinish or
     * onEncoderStart clears it.
     */
    private volatile boolean pendingFinish;
    /**
     * Set when a finish is requested while a release is pending. It is treated like
     * releaseRequested when deciding whether to keep output.
     */
    private volatile boolean finishDeferred;
    //for making record thumbnail
    private FrameCapture frameCapture;
    /**
     * True between a pause or stop callback and the next start or resume; frames are counted only
     * while it is false.
     */
    private volatile boolean paused;
    /**
     * Pending work keyed by task id, run oldest first. addTask removes an existing key before
     * inserting, so a task with an id already queued replaces the earlier one and goes to the end.
     */
    private volatile LinkedHashMap<Integer, NumberedTask> tasks = new LinkedHashMap<>(10);

    /**
     * Reads pixels from the current GL framebuffer into a square, vertically flipped thumbnail.
     * run issues glReadPixels, so it must execute where the recording GL context is current, which
     * is why renderFrame hands it to runOnRenderThread.
     */
    private static class FrameCapture implements Runnable {
        // target size of the shorter side
        private float scale;
        private Bitmap result;
        private IntBuffer pixelBuffer;
        private int width;
        private int height;

        /**
         * Must be called before each run, because run overwrites width and height with the scaled
         * values.
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void releaseResult() {
            result = null;
        }

        @Override
        public void run() {
            result = null;
            if (width > 0 && height > 0) {
                float ratio = 1.0f;
                if (scale > 0) {
                    ratio = scale / Math.min(width, height);
                }
                // w and h keep the scaled size for the crop, and the fields are updated so the
                // buffer size and the read use the same values.
                int w = width = Math.round(width * ratio);
                int h = height = Math.round(height * ratio);

                try {
                    if (pixelBuffer == null) {
                        pixelBuffer = IntBuffer.allocate(width * height);
                    }
                    if (pixelBuffer.capacity() != width * height) {
                        pixelBuffer.clear();
                        pixelBuffer = IntBuffer.allocate(width * height);
                    }

                    if (pixelBuffer != null) {
                        pixelBuffer.rewind();
                        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                        pixelBuffer.rewind();

                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(pixelBuffer);
                        // The buffer is dropped after each capture, so the next run allocates a
                        // new one at the current size.
                        pixelBuffer.clear();
                        pixelBuffer = null;
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        int size = w;
                        int x = 0;
                        int y = 0;
                        // Crops along the longer axis so the square is centred. A landscape
                        // 256x192 gives size 192 and x = 32.
                        if (w <= h) {
                            size = w;
                            y = (h - size) / 2;
                        } else {
                            size = h;
                            x = (w - size) / 2;
                        }

                        Matrix matrix = new Matrix();
                        // flip vertically, GL rows start at the bottom
                        matrix.setScale(1, -1);
                        // The final true enables bilinear filtering for the matrix transform. Only
                        // the cropped square is kept and the full read bitmap is recycled.
                        result = Bitmap.createBitmap(bitmap, x, y, size, size, matrix, true);
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public Bitmap getResult() {
            return result;
        }

    }

    @Override
    public void setFilterLevel(int level) {
        this.textureId = level;
    }

    @Override
    public void setFilterParams(int left, int right) {

    }

    /**
     * Clears the counters and then, if saved files exist, reloads rotation, targets, totals and
     * the segment list, and marks the last segment as current. computeMaxSegmentDuration runs
     * before markFinalSegment, so a record already at its segment count ends up with no
     * per-segment limit. Progress action 3 reports the restored state.
     */
    private void restoreState() {
        recordFrameCount = 0;
        segments = null;
        segmentCount = 0;
        segmentFrameCount = 0;
        maxSegmentDuration = -1;
        recordDuration = 0;
        displayDuration = recordDuration;
        stopTime = 0L;
        segmentDuration = 0;
        if (segmentFiles != null) {
            pendingRotation = segmentFiles.getRotate();
            targetDuration = segmentFiles.getTargetDuration();
            targetSegmentNum = segmentFiles.getTargetSegmentNum();
            computeMaxSegmentDuration();
            recordDuration = segmentFiles.getRecordDuration();
            recordFrameCount = segmentFiles.getRecordFrameCount();
            displayDuration = recordDuration;
            segments = segmentFiles.getSegmentData();
            if (segments != null) {
                segmentCount = segments.size();
                markFinalSegment();
                if (segmentCount > 0) {
                    SegmentFiles.Segment segment = segments.get(segmentCount - 1);
                    if (segment != null) {
                        segmentFrameCount = segment.getFrameCount();
                        segmentDuration = segment.getDuration();
                    }
                    notifyProgress(3);
                }
            }
            restoredFromFiles = true;

            // The delete list is cleared on segmentFiles before the deletions are queued, so a
            // later restore does not apply them again.
            ArrayList<Long> willDeleted = segmentFiles.getDeleteId();
            if (willDeleted != null) {
                segmentFiles.setDeleteId(null);
                deleteSegmentsById(willDeleted);
            }
        } else {
            computeMaxSegmentDuration();
        }
    }

    /**
     * Adds the in-progress segment only if segmentCount is ahead of the list. Both onEncoderPause
     * and onEncoderStop call this, and the check keeps a segment from being added twice. The
     * thumbnail is handed to the new Segment and the final path is cleared because the record
     * content changed.
     */
    private void saveSegment() {
        synchronized (lock) {
            if (segments == null) {
                segments = new ArrayList<>();
            }
            if (segmentCount > segments.size()) {
                segments.add(new SegmentFiles.Segment(segmentFrameCount, segmentDuration, lastFrame));
                recordDuration += segmentDuration;
                displayDuration = recordDuration;
                lastFrame = null;

                if (segmentFiles != null && segmentFiles.getFinalPath() != null) {
                    segmentFiles.setFinalPath(null);
                }
            }
        }
    }

    /**
     * Integer division, so 10000 ms over 3 segments gives 3333 ms. Either value at 0 or below
     * means no per-segment limit.
     */
    private void computeMaxSegmentDuration() {
        maxSegmentDuration = -1;
        if (targetDuration > 0 && targetSegmentNum > 0) {
            maxSegmentDuration = targetDuration / targetSegmentNum;
        }
    }

    public interface RecordCallback {

    }

    /**
     * Runs as a queued task from setVideoSize to drop the muxer so it can be rebuilt at the new
     * size. Only a muxer waiting between segments is actually stopped here; in other states the
     * reference is just released. stopPending and encoderHash tell the later encoder callbacks
     * that this muxer's output is being abandoned.
     */
    private void stopEncoder() {
        int oStatus = status;
        int oState = state;
        status = 0;
        state = State.IDLE;
        SegmentMuxer muxer = encoder;
        if (muxer != null) {
            encoderHash = muxer.hashCode();
            stopPending = true;
            if (oState == State.WAITING) {
                stopTime = System.currentTimeMillis();
                encoder.stop(false, true, 1);
            }
            encoder = null;
        }
        // If the old encoder had been created and a listener is still set, a new one is started
        // right away with the current size and settings.
        if (oStatus == 3 && listener != null) {
            startRecording();
        }
    }

    /**
     * Builds a muxer and its encoders for the current size and settings. Returning early while
     * status is 1 or 2 avoids creating a second muxer while one is already being made. On exit
     * status is 2 and state PREPARE; onEncoderCreated later moves status to 3, and renderFrame
     * moves state to WAITING once the muxer is prepared.
     */
    private void startEncoder() {
        if (status == 1 || status == 2) {
            return;
        }
        status = 1;
        SegmentFiles files;
        // A record being continued reuses its saved file set and takes over its directory, so new
        // segments land beside the old ones.
        if (segmentFiles != null) {
            files = segmentFiles;
            videoDir = segmentFiles.getDir();
        } else {
            files = new SegmentFiles(videoDir);
        }
        encoder = new SegmentMuxer(files);
        if (encoder != null) {
            // A rotation restored from files takes priority and is used once. Otherwise a first
            // segment maps 90 and 270 to 0, and later segments use the stored rotation unchanged.
            if (pendingRotation != -1) {
                encoder.setRotate(pendingRotation);
                pendingRotation = -1;
            } else {
                if (segmentCount <= 0) {
                    int rotate = rotation;
                    if (rotate == 90 || rotate == 270) {
                        rotate = 0;
                    }
                    encoder.setRotate(rotate);
                } else {
                    encoder.setRotate(rotation);
                }
            }

            EncoderConfig config = new EncoderConfig();
            config.width = width;
            config.height = height;
            config.frameRate = frameRate;
            if (config.frameRate <= 0 || config.frameRate > 25) {
                config.frameRate = 25;
            }

            // The encoder objects are not stored here; they are given the muxer and this recorder
            // as listener, which receives the created, start, pause, stop and finish callbacks.
            new H264VideoEncoder(encoder, config, this);
            if (audioEnabled) {
                new AacEncoder(encoder, null);
            }
        } else {
            status = 4;
        }

        status = 2;
        state = State.PREPARE;
        // The listener's onFinish receives the newly built muxer at this point, before any frame
        // has been encoded.
        RecordListener lis = listener;
        if (lis != null) {
            lis.onFinish(encoder);
        }
    }

    /**
     * Removes the oldest queued task under lock and runs it outside the lock, so the task may
     * itself post new tasks or take the lock. Nothing runs while pendingFinish is set.
     */
    private void runNextTask() {
        if (pendingFinish) {
            return;
        }
        Integer key = null;
        NumberedTask task = null;
        synchronized (lock) {
            if (tasks != null && !tasks.isEmpty()) {
                Iterator<Map.Entry<Integer, NumberedTask>> it = tasks.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry<Integer, NumberedTask> next = it.next();
                    key = next.getKey();
                    task = next.getValue();
                }
                if (key != null) {
                    tasks.remove(key);
                }
            }
        }
        if (task != null) {
            task.run();
        }
    }

    /**
     * After a deletion drops the count below targetSegmentNum, a record that had switched to
     * final-segment mode gets its per-segment limit back.
     */
    private void resetSegmentDuration() {
        if (targetSegmentNum > 0 && segmentCount < targetSegmentNum && maxSegmentDuration == -1) {
            finalSegment = false;
            computeMaxSegmentDuration();
        }
    }

    /**
     * Drops all queued tasks. If a release was requested and the muxer is ready, waiting or
     * encoding, it is stopped right away, keeping output only when segments exist and keepPartial
     * is set. Without a release request only the listener is cleared, so later callbacks reach
     * nobody.
     */
    @Override
    public void clearAll() {
        if (!tasks.isEmpty()) {
            synchronized (lock) {
                tasks.clear();
            }
        }

        if (releaseRequested) {
            if (encoder != null && (
                    (segmentCount == 0 && status == 3) ||
                            (segmentCount > 0 && state == State.WAITING) || state == State.ENCODING))
            {
                status = 0;
                state = State.IDLE;
                try {
                    stopTime = System.currentTimeMillis();
                    encoder.stop(segmentCount > 0 && keepPartial, cancelled, 2);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            listener = null;
        }
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Reports progress as a percentage of the per-segment limit, or of the time left when in
     * final-segment mode or when there is no limit. For example, with target 10000 and 4 segments,
     * 1000 ms into a segment gives 40%; in final-segment mode with recordDuration 8000, 1000 ms
     * gives 1000*100/2000 = 50%. Action codes used by callers: 0 for periodic, 1 for pause, 2 for
     * stop, 3 for restore, 4 for delete.
     */
    private void notifyProgress(int action) {
        if (listener != null) {
            // A target of 0 or less means untimed recording, so everything is reported as 0.
            if (targetDuration <= 0) {
                displayDuration = 0;
                segmentDuration = 0;
                listener.onRecordProgress(action, 0, 0, 0, 0);
            } else if (displayDuration < targetDuration && recordDuration < targetDuration) {
                if (stopTime > 0 && segmentStartTime > 0) {
                    segmentDuration = stopTime - segmentStartTime;
                    // Caps the live length at the per-segment limit, because the wall clock can
                    // overshoot by a frame before renderFrame pauses.
                    if (maxSegmentDuration > 0 && segmentDuration > maxSegmentDuration) {
                        segmentDuration = maxSegmentDuration;
                    }
                    displayDuration = recordDuration + segmentDuration;
                } else {
                    displayDuration = recordDuration;
                }
                if (finalSegment) {
                    listener.onRecordProgress(
                            action, (segmentDuration * 100f) / (targetDuration - recordDuration),
                            segmentDuration, segmentCount, segmentDuration);
                } else if (maxSegmentDuration > 0) {
                    listener.onRecordProgress(
                            action, (segmentDuration * 100f) / maxSegmentDuration,
                            segmentDuration, segmentCount, segmentDuration);
                } else {
                    listener.onRecordProgress(
                            action, (segmentDuration * 100f) / (targetDuration - recordDuration),
                            displayDuration, segmentCount, segmentDuration);
                }
            } else {
                // Once the target is reached, the displayed total is clamped to the target and the
                // percentage is fixed at 100.
                displayDuration = targetDuration;
                if (finalSegment) {
                    segmentDuration = stopTime - segmentStartTime;
                    listener.onRecordProgress(action, 100f, segmentDuration, segmentCount, segmentDuration);
                } else if (maxSegmentDuration > 0) {
                    segmentDuration = maxSegmentDuration;
                    listener.onRecordProgress(action, 100f, segmentDuration, segmentCount, segmentDuration);
                } else {
                    if (stopTime > 0 && segmentStartTime > 0) {
                        segmentDuration = stopTime - segmentStartTime;
                    }
                    listener.onRecordProgress(action, 100f, displayDuration, segmentCount, segmentDuration);
                }
            }
        }
    }

    /**
     * Returns 0 when no muxer exists.
     */
    protected int getEncoderRotation() {
        SegmentMuxer muxer = encoder;
        if (muxer != null) {
            return muxer.getRotate();
        }
        return 0;
    }

    public boolean isIdle() {
        return status == 0;
    }

    /**
     * True only while the muxer is ready and waiting between segments, not while a segment is
     * being encoded.
     */
    public boolean isRecording() {
        return status == 3 && state == State.WAITING;
    }

    public boolean isPortrait() {
        return orientation == 90 || orientation == 270;
    }

    /**
     * Returns null unless a muxer exists and at least one segment was started. Otherwise it writes
     * the current settings, totals and segment list into the muxer's file set, so the returned
     * object can later be passed to setSegmentFiles to continue the record.
     */
    public SegmentFiles getSegmentFiles() {
        SegmentFiles pendingFiles = null;
        if (encoder != null && segmentCount > 0) {
            pendingFiles = encoder.getFiles();
            if (pendingFiles != null) {
                pendingFiles.setDefFrameRate(frameRate);
                pendingFiles.setAudioEnable(audioEnabled);
                pendingFiles.setTargetDuration(targetDuration);
                pendingFiles.setTargetSegmentNum(targetSegmentNum);
                pendingFiles.setRecordDuration(recordDuration);
                pendingFiles.setRecordFrameCount(recordFrameCount);
                if (segments != null) {
                    pendingFiles.setSegmentData(segments);
                }
            }
        }
        return pendingFiles;
    }

    public void markCancelled() {
        cancelled = true;
    }

    /**
     * Clears the listener first so no further callbacks are delivered, then ends the audio stream
     * on the current muxer if there is one.
     */
    public void cancel() {
        cancelled = true;
        listener = null;
        SegmentMuxer muxer = encoder;
        if (muxer != null) {
            muxer.signalAudioEos();
        }
    }

    public void requestRelease() {
        releaseRequested = true;
    }

    /**
     * Undoes requestRelease. If a release had been pending and saved files exist, it queues a
     * restore of the counters from those files.
     */
    public void cancelRelease() {
        boolean released = releaseRequested;
        releaseRequested = false;
        if (released && segmentFiles != null) {
            // restore the saved recording state on the task queue
            resumePending = true;
            postTask(new NumberedTask() {
                @Override
                public void run() {
                    if (resumePending) {
                        resumePending = false;
                        restoreState();
                    }
                }
            });
        }
    }

    /**
     * Throws NullPointerException when the directory or listener is missing. Otherwise it queues
     * creation as task id 1, so repeated calls before the next frame collapse into one. If a ready
     * muxer is already waiting, onFinish is sent again with it and false is returned.
     */
    public boolean startRecording() {
        if (TextUtils.isEmpty(videoDir)) {
            throw new NullPointerException("video directory is null");
        }
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        synchronized (lock) {
            // Status 3 with IDLE state and no muxer is the state stopEncoder leaves behind, which
            // also allows a rebuild.
            if (status == 0 || status == 4 || (status == 3 && state == State.IDLE && encoder == null)) {
                postTask(new NumberedTask(1) {
                    @Override
                    public void run() {
                        if (!restoredFromFiles && segmentFiles != null) {
                            resumePending = false;
                            restoreState();
                        }
                        startEncoder();
                    }
                });
            } else if (status == 3 && state == State.WAITING && encoder != null) {
                if (listener != null) {
                    listener.onFinish(encoder);
                }
                return false;
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Starts the next segment when the muxer waits between segments, using START for the first
     * segment or after a restore and RESUME otherwise. If the muxer is still being created,
     * pendingAction 5 makes onEncoderCreated queue this call again. Returns false in any other
     * state or while a dropped muxer is still stopping.
     */
    public boolean stopRecording() {
        synchronized (lock) {
            if (status == 3 && state == State.WAITING) {
                if (stopPending) {
                    return false;
                }
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (segmentCount == 0 || restoredFromFiles) {
                            transitionState(State.START);
                        } else {
                            transitionState(State.RESUME);
                        }
                    }
                });
            } else if (status == 2 && state == State.PREPARE) {
                pendingAction = 5;
            } else {
                return false;
            }
            return true;
        }

    }

    /** Ends the current segment (the record stays open for the next one). */
    public boolean stop() {
        return requestFinish(false);
    }

    /**
     * Example: with targetSegmentNum 3, three segments and 7500 of 10000 ms used, the per-segment
     * limit is removed so the last segment can fill the remaining 2500 ms.
     */
    public void markFinalSegment() {
        if (targetSegmentNum > 0 && segmentCount == targetSegmentNum && recordDuration < targetDuration) {
            maxSegmentDuration = -1;
            finalSegment = true;
        }
    }

    /**
     * With keepAvailable and at least one segment, it requests STOP, which ends the whole record;
     * otherwise it requests PAUSE, which ends only the current segment. A first segment shorter
     * than minDuration is refused. When idle with segments, it queues a final onSegmentAdded
     * report and drops the listener. In the remaining states nothing is queued, yet true is still
     * returned.
     */
    private boolean requestFinish(final boolean keepAvailable) {
        synchronized (lock) {
            if (status == 3 && (state == State.WAITING || state == State.ENCODING)) {
                if (segmentCount == 1 && minDuration > 0 && displayDuration < minDuration) {
                    return false;
                }
                if (releaseRequested) {
                    finishDeferred = true;
                }
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (keepAvailable && segmentCount > 0) {
                            transitionState(State.STOP);
                        } else {
                            transitionState(State.PAUSE);
                        }
                    }
                });
            } else if (status == 0 && state == State.IDLE && segmentCount > 0) {
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSegmentAdded(displayDuration, finalPath, segmentFiles);
                            listener = null;
                        }
                        pendingCallback = null;
                    }
                });
            }
            return true;
        }

    }

    public void setTargetSegmentNum(int num) {
        if (num != targetSegmentNum) {
            targetSegmentNum = num;
            computeMaxSegmentDuration();
        }
    }

    /**
     * The new value is applied in IDLE, in ENCODING (immediately on the muxer), or in WAITING
     * before any frame exists (through a queued task). In any other state the request is ignored
     * and audioEnabled keeps its old value.
     */
    public void setAudioEnabled(boolean enabled) {
        if (enabled == audioEnabled) {
            return;
        } else {
            if (state == State.IDLE) {
                audioEnabled = enabled;
            } else if (state == State.ENCODING) {
                synchronized (lock) {
                    audioEnabled = enabled;
                    if (encoder != null) {
                        encoder.setAudioEnabled(audioEnabled);
                    }
                }
            } else if (state == State.WAITING && recordFrameCount <= 0) {
                audioEnabled = enabled;
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        if (encoder != null) {
                            encoder.setAudioEnabled(audioEnabled);
                        }
                    }
                });
            }
        }
    }

    /**
     * Arguments arrive as (height, width). While no segment exists, a size wider than 1.4:1 with
     * rotation 90 or 270 makes the recorder portrait; for example nh 720 and nw 1280 give 1.78.
     * The stored width and height are then swapped to match, and an unchanged size returns false.
     */
    public boolean setVideoSize(final int nh, final int nw) {
        if (segmentCount <= 0) {
            // The 1f factor forces float division, so 1280/720 is not truncated to 1.
            if (1f * nw / nh > 1.4f) {//video size ratio
                if (rotation == 90 || rotation == 270) {
                    orientation = rotation;
                } else {
                    orientation = 0;
                }
            } else {
                orientation = 0;
            }
        }

        if (isPortrait()) {
            if (isSameSize(nw, nh)) {
                return false;
            }
        } else if (isSameSize(nh, nw)) {
            return false;
        }

        synchronized (lock) {
            if (isPortrait()) {
                this.width = nw;
                this.height = nh;
            } else {
                this.width = nh;
                this.height = nw;
            }

            // Whether the muxer is waiting or idle, the same stopEncoder task is queued with id 2,
            // so only the latest size change is applied. While encoding or preparing, the change
            // is stored but false is returned and nothing is rebuilt.
            if (isRecording()) {
                postTask(new NumberedTask(2) {
                    @Override
                    public void run() {
                        stopEncoder();
                    }
                });
            } else if ((status == 0 && state == State.IDLE)
                    || (status == 3 && state == State.IDLE))
            {
                postTask(new NumberedTask(2) {
                    @Override
                    public void run() {
                        stopEncoder();
                    }
                });
            } else {
                return false;
            }
            return true;
        }
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setEncoderBitrate(int bitrate) {
        this.encoderBitrate = bitrate;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }

    /**
     * Clears paused so frame counting restarts, then tells the listener.
     */
    @Override
    public void onEncoderResume(AudioEncoderBase mediaEncoder) {
        paused = false;
        RecordListener lis = listener;
        if (lis != null) {
            lis.onResume();
        }
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    public SegmentFiles.Segment getLastSegment() {
        synchronized (lock) {
            return segments != null && !segments.isEmpty() ? segments.get(segments.size() - 1) : null;
        }
    }

    /**
     * Clears the stop and finish flags left by an earlier muxer, so queued tasks can run again. It
     * also sets encoderActive, so deletions now go through the muxer.
     */
    @Override
    public void onEncoderStart(AudioEncoderBase mediaEncoder) {
        stopPending = false;
        pendingFinish = false;
        finishDeferred = false;
        paused = false;
        encoderActive = true;
        RecordListener lis = listener;
        if (lis != null) {
            lis.onStart(encoder);
        }
    }

    /**
     * Only the first non-empty directory is taken; later calls are ignored.
     */
    public void setVideoDir(String videoDir) {
        if (!TextUtils.isEmpty(videoDir) && this.videoDir == null) {
            this.videoDir = videoDir;
        }

    }

    /**
     * A shallow reset only drops the muxer and returns to idle. A deep reset also clears queued
     * tasks, saved segments and the frame and duration totals.
     */
    private void reset(boolean deep) {
        if (deep) {
            synchronized (lock) {
                tasks.clear();
                segments = null;
            }
            recordFrameCount = 0;
            segmentCount = 0;
            segmentFrameCount = 0;
            recordDuration = 0;
        }
        status = 0;
        state = State.IDLE;
        encoder = null;
        encoderActive = false;
    }

    /**
     * Values under 500 ms become 1000 ms, for example 300 becomes 1000 while 500 stays. The
     * per-segment limit is cleared here and recomputed when the muxer is prepared or a segment
     * starts.
     */
    public void setTargetDuration(long duration) {
        if (duration < 500) {
            duration = 1000;
        }
        if (duration != targetDuration) {
            maxSegmentDuration = -1;
            targetDuration = duration;
        }
    }


    /**
     * Applies a segment transition only when the muxer is ready. WAITING can go to START or
     * RESUME, ENCODING to PAUSE or STOP, and WAITING to STOP when segments exist. IDLE with
     * segments sends the final report instead, and every other request is ignored.
     */
    private void transitionState(int requestState) {
        if (status == 3) {
            if (state == State.WAITING && (requestState == State.START || requestState == State.RESUME)) {
                state = requestState;
            } else if (state == State.ENCODING && (requestState == State.PAUSE || requestState == State.STOP)) {
                state = requestState;
            } else if (state == State.WAITING && requestState == State.STOP && segmentCount > 0) {
                state = requestState;
            } else if (state == State.IDLE && requestState == State.STOP && segmentCount > 0) {
                RecordListener lis = listener;
                if (lis != null) {
                    lis.onSegmentAdded(displayDuration, finalPath, segmentFiles);
                    listener = null;
                }
            }
        }
    }

    public void setSegmentFiles(SegmentFiles segmentFiles) {
        this.segmentFiles = segmentFiles;
    }

    /**
     * -2 deletes every segment and -1 deletes the last one.
     */
    public boolean deleteSegments(boolean all) {
        return deleteSegment(all ? -2 : -1);
    }

    /**
     * Deletes by id on disk only, through the muxer when it has started and through segmentFiles
     * otherwise. The in-memory segment list and totals are untouched. When the task runs without a
     * muxer, or while recording, the ids are dropped.
     */
    private boolean deleteSegmentsById(final ArrayList<Long> ids) {

        if (ids == null || ids.isEmpty()) {
            return false;
        }
        postTask(new NumberedTask() {
            @Override
            public void run() {
                if (encoder == null || (state != State.WAITING && state != State.IDLE)) {
                    return;
                }
                for (Long id : ids) {
                    if (encoderActive) {
                        encoder.deleteSegmentById(id);
                    } else if (segmentFiles != null) {
                        if (segmentFiles != null) {
                            segmentFiles.deleteSegmentById(id);
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Unlike startRecording, this restores immediately on the calling thread instead of through
     * the task queue.
     */
    public void setRecordFinalPathUnused(SegmentFiles segmentFiles) {
        this.segmentFiles = segmentFiles;
        restoreState();
    }

    /**
     * Each call while not paused adds one frame to both the record and segment counts.
     */
    @Override
    public void onEncoderReleased() {
        if (!paused) {
            ++recordFrameCount;
            ++segmentFrameCount;
        }
    }

    /**
     * Reports progress, saves the finished segment with its thumbnail and duration, then tells the
     * listener.
     */
    @Override
    public void onEncoderPause(AudioEncoderBase mediaEncoder) {
        paused = true;
        notifyProgress(1);
        saveSegment();
        RecordListener lis = listener;
        if (lis != null) {
            lis.onPause();
        }
    }

    /**
     * Accepts -2 (all), -1 (last) or a position below segmentCount. The queued task checks
     * everything again under lock, because segments may have changed before it runs. Files are
     * deleted through the muxer or segmentFiles, and then the in-memory list and totals are
     * adjusted to match.
     */
    public boolean deleteSegment(final int index) {
        if (index < -2 || index >= segmentCount) {
            return false;
        }

        synchronized (lock) {
            if (segmentCount > 0) {
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (segmentCount <= 0 || segments == null || segments.isEmpty()) {
                                return;
                            }
                            // With a muxer that is not encoding, deletion goes through it once
                            // started, else through the files. Without a usable muxer, only a
                            // record restored from files can be edited.
                            if (encoder != null && (state == State.WAITING || state == State.IDLE)) {
                                if (encoderActive) {
                                    encoder.deleteSegmentByType(index);
                                } else if (segmentFiles == null) {
                                    return;
                                } else if (segmentFiles != null) {
                                    segmentFiles.deleteSegmentByType(index);
                                }
                            } else if (!restoredFromFiles) {
                                return;
                            } else if (segmentFiles != null) {
                                segmentFiles.deleteSegmentByType(index);
                            }

                            SegmentFiles.Segment segment;
                            if (index == -2) {
                                segments.clear();
                                segmentCount = 0;
                                recordFrameCount = 0;
                                recordDuration = 0;
                            } else {
                                if (index == -1) {
                                    segment = segments.remove(segments.size() - 1);
                                } else {
                                    segment = segments.remove(index);
                                }
                                if (segment != null) {
                                    // segmentFrameCount briefly holds the removed segment's frames
                                    // so they can be subtracted. Example: durations 2000 and 3000
                                    // with -1 leave recordDuration 2000 and one segment.
                                    segmentFrameCount = segment.getFrameCount();
                                    --segmentCount;
                                    recordFrameCount -= segmentFrameCount;
                                    recordDuration -= segment.getDuration();
                                }
                            }

                            // When nothing is left, all totals are zeroed and the saved files are
                            // released. Orientation is reset so the next setVideoSize can choose
                            // it again.
                            if (segmentCount <= 0 || recordFrameCount <= 0) {
                                segmentCount = 0;
                                recordFrameCount = 0;
                                recordDuration = 0;
                                segmentFiles = null;
                            }
                            if (segmentCount <= 0) {
                                orientation = 0;
                            }
                            resetSegmentDuration();

                            stopTime = 0L;
                            segmentStartTime = 0;
                            segmentFrameCount = 0;
                            segmentDuration = 0;
                            displayDuration = recordDuration;

                            if (segmentFiles != null) {
                                segmentFiles.setRecordFrameCount(recordFrameCount);
                                segmentFiles.setRecordDuration(recordDuration);
                                segmentFiles.setFinalPath(null);
                            }
                            // Points the segment counters at the new last segment, or at the one
                            // now at the deleted position, so progress action 4 shows it.
                            segment = null;
                            if (!segments.isEmpty()) {
                                if (index == -1) {
                                    segment = segments.get(segments.size() - 1);
                                } else if (index >= 0 && index < segments.size()) {
                                    segment = segments.get(index);
                                }
                                if (segment != null) {
                                    segmentFrameCount = segment.getFrameCount();
                                    segmentDuration = segment.getDuration();
                                }
                            }
                            notifyProgress(4);
                        }

                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Values other than 0, 90, 180 and 270 become 0, and the stored value is inverted: 90 becomes
     * 270, 270 becomes 90, and 180 stays 180.
     */
    public void setRotation(int rotation) {
        if (rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) {
            this.rotation = rotation;
        } else {
            this.rotation = 0;
        }
        this.rotation = (360 - this.rotation) % 360;
        if (segmentCount <= 0) {
            orientation = 0;
        }
    }

    /**
     * Gives saved files only while the record waits between segments, so no file set is returned
     * mid-segment.
     */
    public SegmentFiles getRecordedFiles() {
        return segmentCount > 0 && state == State.WAITING ? getSegmentFiles() : null;
    }

    public boolean isSameSize(int width, int height) {
        return width == this.width && height == this.height;
    }

    /**
     * Marks the muxer ready, resets the retry count, and replays a start request that arrived
     * while creation was still running.
     */
    @Override
    public void onEncoderCreated(AudioEncoderBase mediaEncoder) {
        retryCount = 0;
        paused = false;
        encoderActive = false;
        synchronized (lock) {
            status = 3;
            if (pendingAction == 5) {
                pendingAction = 0;
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        stopRecording();
                    }
                });
            }
        }
    }

    @Override
    public void onEncoderStop(AudioEncoderBase mediaEncoder) {
        // The local copy records whether a pause already saved this segment. Setting the field
        // stops frame counting for the rest of the muxer's life.
        boolean paused = this.paused;
        this.paused = true;
        if (releaseRequested || finishDeferred) {
            pendingFinish = true;
        }
        synchronized (lock) {
            state = State.IDLE;
        }
        // The in-progress segment is discarded when the muxer was dropped by stopEncoder before
        // the segment was saved, or when a release or deferred finish without keepPartial leaves
        // unsaved time. Discarding takes back the count and frames but leaves the durations as
        // they were.
        if ((stopPending && segmentCount > (segments == null ? 0 : segments.size()))
                || ((releaseRequested || finishDeferred) && !keepPartial && displayDuration != recordDuration)) {
            //clear last segment
            if (segmentCount > 0) {
                --segmentCount;
            }
            recordFrameCount -= segmentFrameCount;
            segmentFrameCount = 0;
            stopTime = 0L;
            segmentStartTime = 0L;
            notifyProgress(2);
        } else if (!paused) {
            notifyProgress(2);
            saveSegment();
        }
        RecordListener lis = listener;
        if (lis != null) {
            lis.onStop();
        }
    }

    public void setKeepPartial(boolean keepPartial) {
        this.keepPartial = keepPartial;
    }

    /**
     * Ends the whole record instead of only the current segment, as long as at least one segment
     * exists.
     */
    public boolean stopAndKeep() {
        return requestFinish(true);
    }

    /**
     * Same cases as notifyProgress, but measured against the current time and without calling the
     * listener; it returns 0 when no listener is set. For example, with a 2500 ms limit and 500 ms
     * since the segment started it returns 20. When no segment is running, it also resets
     * displayDuration to recordDuration.
     */
    public float getProgress() {
        if (listener != null) {
            if (targetDuration <= 0) {
                return 0;
            } else if (displayDuration < targetDuration && recordDuration < targetDuration) {
                long segmentDuration;
                if (stopTime > 0 && segmentStartTime > 0) {
                    segmentDuration = System.currentTimeMillis() - segmentStartTime;
                    if (maxSegmentDuration > 0 && segmentDuration > maxSegmentDuration) {
                        segmentDuration = maxSegmentDuration;
                    }
                } else {
                    displayDuration = recordDuration;
                    segmentDuration = 0;
                }
                if (finalSegment) {
                    return segmentDuration * 100f / (targetDuration - recordDuration);
                } else {
                    if (maxSegmentDuration > 0) {
                        return segmentDuration * 100f / maxSegmentDuration;
                    } else {
                        return segmentDuration * 100f / (targetDuration - recordDuration);
                    }
                }
            } else {
                return 100;
            }
        }
        return 0;
    }

    /**
     * Retries creation only while the first build is still preparing, and at most maxRetries
     * times. The queued task puts status back to 0 so the guard in startEncoder lets it run.
     * Errors in any other state are not handled here.
     */
    @Override
    public void onEncoderError(AudioEncoderBase mediaEncoder, String reason) {
        int retries = maxRetries;
        if (retries > 0 && retryCount < retries && status == 2 && state == State.PREPARE) {
            ++retryCount;
            synchronized (lock) {
                state = State.IDLE;
                postTask(new NumberedTask() {
                    @Override
                    public void run() {
                        status = 0;
                        startEncoder();
                    }
                });
            }

        }
    }

    /**
     * A plain put on an existing LinkedHashMap key would keep its old position, so the key is
     * removed first to move the replacement task to the end.
     */
    private void addTask(NumberedTask task, boolean clear) {

        if (task != null) {
            synchronized (lock) {
                if (clear) {
                    tasks.clear();
                } else if (tasks.containsKey(task.getId())) {
                    tasks.remove(task.getId());
                }
                tasks.put(task.getId(), task);
            }
        }
    }

    /**
     * A finish from a muxer that stopEncoder dropped only resets, and only if that muxer is still
     * the current one. Otherwise the finished record is snapshotted to segmentFiles unless
     * cancelled, before reset(true) clears the counts that getSegmentFiles needs.
     */
    @Override
    public void onEncoderFinish(AudioEncoderBase mediaEncoder) {
        if (stopPending) {
            if (encoderHash > 0) {
                SegmentMuxer muxer = encoder;
                if (muxer != null && muxer.hashCode() == encoderHash) {
                    reset(false);
                }
                encoderHash = 0;
            } else {
                reset(false);
            }
            stopPending = false;
            return;
        }

        // The record is complete once at least one segment exists and the displayed time has
        // reached the target.
        boolean isAvailable = segmentCount > 0 && displayDuration >= targetDuration;
        if (!isAvailable && (releaseRequested || pendingFinish) && !keepPartial && recordFrameCount == 0) {
            reset(false);
        } else if (!cancelled) {
            segmentFiles = getSegmentFiles();
        }

        // An incomplete record ending because of a release or finish request stays open for a
        // later restore. Anything else is finished: counters are cleared, onSegmentAdded is sent
        // once and the listener is dropped.
        if (!isAvailable && (releaseRequested || pendingFinish)) {
            pendingFinish = false;
        } else {
            pendingFinish = false;
            reset(true);
            RecordListener lis = listener;
            if (lis != null) {
                lis.onSegmentAdded(displayDuration, finalPath, segmentFiles);
                listener = null;
            }
        }
    }

    private void postTask(NumberedTask task) {
        addTask(task, false);
    }

    /**
     * Each frame first runs at most one queued task, so a state change requested from another
     * thread takes effect on the next frame. The result is true only when a frame was sent to the
     * encoder.
     */
    @Override
    public boolean drawFrame(RenderManager renderManager, float[] texMatrix, int yuvTexId, float[] modelMatrix) {
        if (renderManager == null) {
            return false;
        }
        runNextTask();
        return renderFrame(textureId, (RenderMgrImpl) renderManager, texMatrix, yuvTexId, modelMatrix);
    }

    public void onStateChanged(boolean enabled) {

    }

    /**
     * Also runs a queued task, so a render pass that calls both this and drawFrame can run two. A
     * pending STOP is executed here: output is kept unless a release or deferred finish without
     * keepPartial leaves unsaved time.
     */
    @Override
    public boolean isEnabled() {
        runNextTask();
        if (state == State.STOP) {
            synchronized (lock) {
                status = 0;
                state = State.IDLE;
            }
            try {
                if (encoder != null) {
                    stopTime = System.currentTimeMillis();
                    encoder.stop((!releaseRequested && !finishDeferred) || keepPartial || displayDuration == recordDuration,
                            cancelled, 4);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Runs the muxer state machine for one frame and returns true only when the frame was drawn
     * into the encoder. IDLE and WAITING encode nothing, and a pending release suppresses
     * encoding.
     */
    private boolean renderFrame(int textureId, RenderMgrImpl renderManager, float[] texMatrix, int yuvTextureId, float[] modelMatrix) {
        if (state == State.IDLE || state == State.WAITING || releaseRequested) {
            return false;
        }

        if (encoder != null) {
            // While preparing, the muxer is given the texture flags and, if not yet prepared,
            // encoder.stopRecording is called on it. A throw marks it unprepared and returns to
            // IDLE. Once prepared, one frame is drawn, state becomes WAITING and the size the
            // encoder really uses is adopted.
            if (state == State.PREPARE) {
                H264VideoEncoder videoEncoder = (H264VideoEncoder) encoder.getVideoEncoder();
                if (videoEncoder == null) {
                    return false;
                }
                videoEncoder.setEglFlags(textureId);
                boolean ready = encoder.isPrepared();
                if (!ready) {
                    try {
                        encoder.stopRecording();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        encoder.setPrepared(false);
                        state = State.IDLE;
                    }
                    ready = encoder.isPrepared();
                }
                if (ready) {
                    drawFrame(renderManager);
                    if (state == State.PREPARE) {
                        state = State.WAITING;
                    }
                    width = videoEncoder.getWidth();
                    height = videoEncoder.getHeight();
                    computeMaxSegmentDuration();
                    displayDuration = 0L;
                    segmentDuration = 0L;
                }
            }

            // Segment limits are checked against the wall clock. With a 2500 ms limit, a segment
            // started at time t pauses at t+2500, or stops the record if it was the last planned
            // segment. Without a limit, final-segment mode pauses and otherwise the record stops
            // when recordDuration plus elapsed time reaches the target.
            if (state == State.ENCODING && targetDuration > 0) {
                stopTime = System.currentTimeMillis();
                //calculate duration with system time instead video duration
                if (segmentStartTime > 0 && maxSegmentDuration > 0 && stopTime - segmentStartTime >= maxSegmentDuration) {
                    if (targetSegmentNum > 0 && segmentCount >= targetSegmentNum) {
                        state = State.STOP;
                    } else {
                        state = State.PAUSE;
                    }
                } else if (maxSegmentDuration < 0 && finalSegment && recordDuration + (stopTime - segmentStartTime) >= targetDuration) {
                    state = State.PAUSE;
                } else if (maxSegmentDuration < 0 && recordDuration + (stopTime - segmentStartTime) >= targetDuration) {
                    state = State.STOP;
                } else {
                    accumulatedFrameTime += stopTime - lastFrameTime;
                    lastFrameTime = stopTime;
                    if (accumulatedFrameTime > 100) {
                        accumulatedFrameTime = 0;
                        notifyProgress(0);
                    }
                }
            }
            // START falls back to PREPARE if the muxer lost its prepared state. The render state
            // is released before encoder.start, and the segment is counted now although it is
            // saved only on pause or stop.
            if (state == State.START) {
                restoredFromFiles = false;
                if (!encoder.isPrepared()) {
                    state = State.PREPARE;
                    return false;
                }
                computeMaxSegmentDuration();
                releaseRender(renderManager);
                encoder.start();
                state = State.ENCODING;
                if (segmentCount <= 0) {
                    int rotate = rotation;
                    if (rotate == 90 || rotate == 270) {
                        rotate = 0;
                    }
                    encoder.setRotate(rotate);
                }
                ++segmentCount;
                segmentFrameCount = 0;
                segmentStartTime = System.currentTimeMillis();
                lastFrameTime = segmentStartTime;
                captureNeeded = true;
            } else if (state == State.RESUME) {
                encoder.resumeRecording();
                state = State.ENCODING;
                if (segmentCount <= 0) {
                    int rotate = rotation;
                    if (rotate == 90 || rotate == 270) {
                        rotate = 0;
                    }
                    encoder.setRotate(rotate);
                }
                ++segmentCount;
                segmentFrameCount = 0;
                segmentStartTime = System.currentTimeMillis();
                lastFrameTime = segmentStartTime;
                captureNeeded = true;
            } else if (state == State.PAUSE) {
                encoder.drainEncoders();
                state = State.WAITING;
                stopTime = System.currentTimeMillis();
                return false;
            } else if (state == State.STOP) {
                // stop is true when the target is not reached or a release or deferred finish is
                // pending, and the first argument is its keep flag. Example: target reached
                // without release keeps output; a short record without release or deferral
                // discards it; release discards; deferral alone keeps.
                boolean stop = recordDuration + (stopTime - segmentStartTime) < targetDuration && recordDuration < targetDuration;
                stop |= releaseRequested;
                stop |= finishDeferred;
                encoder.stop(!(stop && (releaseRequested || !finishDeferred)), cancelled, 3);
                state = State.RELEASE;
                stopTime = System.currentTimeMillis();
                return false;
            }

            // Only the first ready frame of each segment is captured. runOnRenderThread must run
            // the capture before returning, because the result is read immediately afterwards.
            if (state == State.ENCODING && encoder.isReady()) {
                if (captureEnabled && captureNeeded) {
                    captureNeeded = false;
                    if (frameCapture == null) {
                        frameCapture = new FrameCapture();
                        frameCapture.setScale(thumbnailSize);
                    }
                    frameCapture.setSize(width, height);
                    runOnRenderThread(renderManager, frameCapture);
                    lastFrame = frameCapture.getResult();
                    frameCapture.releaseResult();
                }

                try {
                    // If the sync throws, the frame is reported as handled without being drawn and
                    // the pending thumbnail is dropped.
                    encoder.requestVideoSync();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastFrame = null;
                    return true;
                }
                setupRender(renderManager);
                renderManager.updateMatrix(texMatrix, yuvTextureId, modelMatrix);
                encoder.isVideoReady();
                return true;
            }
        }
        return false;
    }

    /**
     * Called before each frame is drawn into the encoder.
     */
    public abstract void setupRender(RenderMgrImpl renderManager);

    /**
     * Must run the Runnable before returning, on the thread whose GL context is current, because
     * renderFrame reads the capture result right after the call.
     */
    public abstract void runOnRenderThread(RenderMgrImpl renderManager, Runnable runnable);

    /**
     * Called just before encoder.start when a new record begins.
     */
    public abstract void releaseRender(RenderMgrImpl renderManager);

    /**
     * Draws one frame once the muxer reports it is prepared.
     */
    public abstract void drawFrame(RenderMgrImpl renderManager);
}
