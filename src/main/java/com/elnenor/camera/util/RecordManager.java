/*
 * Drives video recording from the render loop. startRecording builds a new encoder file in the
 * video folder plus video and optional audio writers. Writer callbacks advance prepareState (Idle,
 * PrepareStart, PrepareEnd, PrepareFinish) under the lock. drawFrame, called for each rendered
 * frame, advances an integer recordState through 0, 1, 2, 3 and 5, and then the stop values 7 and
 * 8, with 4 and 6 for resume and pause, and it encodes frames in states 5 and 8. Progress from
 * onPosition is applied on the handler thread and stops recording at maxDuration. onWriterFinished
 * reports a saved file when the take was long enough.
 */
package com.elnenor.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.elnenor.camera.listener.PlayerListener;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.render.RenderController;
import com.elnenor.render.RenderManager;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.video.encoder.AudioMediaWriter;
import com.elnenor.video.encoder.MediaWriter;
import com.elnenor.video.encoder.VideoFrame;
import com.elnenor.video.encoder.VideoMediaWriter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class RecordManager implements RenderController, MediaWriter.Listener{
    /**
     * Holds one of the PrepareState constants; only Idle allows startRecording, and stopPipeline
     * acts only in PrepareFinish.
     */
    private int prepareState;
    /**
     * Set by release and abort so that a later onWriterFinished does nothing, and cleared when a
     * new recording is prepared.
     */
    private boolean released;
    private Handler handler;
    private String videoDir;
    private int videoWidth, videoHeight, rotation;
    private long maxDuration;
    /**
     * Guards the setup and teardown steps; every block that locks on it first returns if it is
     * null.
     */
    private Object lock = new Object();
    /**
     * Passed to the encoder as its with-sound flag, and it decides whether startRecording creates
     * an audio writer.
     */
    private boolean paused = false;
    private VideoFrame encoder;
    private PlayerListener listener;
    private VideoMediaWriter videoWriter;
    /**
     * Shortest recording in milliseconds that is saved, and the lower bound that maxDuration must
     * meet in canStartRecording.
     */
    private int minDuration = 500;
    private ExecutorService executor;
    private boolean audioEnabled = false;
    private AudioMediaWriter audioWriter;
    private float speed = 1.0f;
    /**
     * Latest writer position in milliseconds as applied by onPosition, or -1 when none has arrived
     * since the last reset or resume.
     */
    private long currentPosition = -1;
    // recording state; 3 and 5 count as actively recording
    private int recordState = 0;
    private IWaterMarkRes waterMark;
    private String outputPath;
    private long recordedMs;
    /**
     * Set by stopRecording from the recorded length, and read once in onWriterFinished to report a
     * saved file.
     */
    private boolean shouldSave = false;
    /**
     * When false, reaching state 7 releases the encoder at once. When true, drawFrame moves to
     * state 8 and encodes a short tail of frames first.
     */
    private boolean finishAfterStop;
    private boolean busy;
    /**
     * Wall-clock start of frame counting in milliseconds, or -1 when no measurement is running.
     */
    private long fpsStartTime = -1;
    private int frameCount;
    private boolean mirrored;
    private int orientation;
    private CountDownTimer timer;
    /**
     * Measured frame rate, floored at 6, used to size the trailing frame count.
     */
    private int fps = 10;
    private long chunkDuration = 2000;
    /**
     * Number of frames encoded in state 8 before the recording moves to state 7.
     */
    private int framesPerChunk = 10;
    private int drawMode;
    private Bitmap lastFrame;

    public RecordManager(Context context) {
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void initVideoDir() {
        videoDir = StoragePaths.getVideoFolder();
    }

    public boolean isRecordingActive() {
        return recordState == 3 || recordState == 5;
    }

    /**
     * Locks both the instance and lock, so concurrent callers cannot both leave Idle. Setup moves
     * to PrepareStart before the writers are rebuilt and to PrepareEnd after; onWriterPrepared
     * later moves it to PrepareFinish.
     */
    public synchronized void startRecording() throws Exception {
        if (lock == null)
            return;
        synchronized (lock) {
            if (videoDir == null) {
                // A missing directory throws, whereas unwritable external storage or a non-Idle
                // prepare state returns silently.
                throw new NullPointerException("video file directory is null");
            } else {
                File file = Environment.getExternalStorageDirectory();
                if (file == null || !file.canWrite())
                    return;
                if (prepareState != PrepareState.Idle)
                    return;
                prepareState = PrepareState.PrepareStart;
                // Writers and the encoder left from an earlier take are stopped and released
                // before new ones take the same fields.
                if (videoWriter != null) {
                    videoWriter.stop();
                    videoWriter = null;
                }
                if (audioWriter != null) {
                    audioWriter.stop();
                    audioWriter = null;
                }
                if (encoder != null)
                    encoder.release();
                encoder = null;
                // The output file is named after the current epoch milliseconds, with an .mp4
                // suffix.
                encoder = new VideoFrame(videoDir, ((new Date()).getTime()) + ".mp4");
                encoder.setWithSound(paused);
                outputPath = encoder.getPath();
                videoWriter = new VideoMediaWriter(encoder, this, videoWidth, videoHeight);
                videoWriter.setSpeed(speed);
                if (paused) {
                    audioWriter = new AudioMediaWriter(encoder, null);
                }
                released = false;
                prepareState = PrepareState.PrepareEnd;
                // Forcing 0 first lets the 0-to-1 transition in setRecordState apply whatever
                // state the previous take ended in.
                setRecordState(0);
                setRecordState(1);
                if (listener != null)
                    listener.onRecordStart(encoder);
            }
        }
    }

    public void releaseExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Starts setup when idle and returns while setup is still in PrepareStart; otherwise it only
     * notifies that the encoder is ready.
     */
    public void beginAndNotify() throws Exception {
        if (prepareState == PrepareState.Idle) {
            startRecording();
        } else if (prepareState == PrepareState.PrepareStart) {
            return;
        }
        if (listener != null)
            listener.onRecordReady(encoder);
    }

    /**
     * Acts only while frames are being encoded (state 5) and not busy. With no position yet,
     * nothing is saved. With minDuration 500, a position of 420 ms is reported as unsaved, while
     * 1,800 ms is reported as saved.
     */
    public void stopRecording() {
        if ((recordState == 5) && !busy) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            shouldSave = true;
            recordedMs = 0;
            if (currentPosition == -1) {
                shouldSave = false;
            } else {
                recordedMs = currentPosition;
                if (recordedMs < minDuration) {
                    shouldSave = false;
                }
            }
            // The next drawFrame picks up state 7 and either releases the encoder or starts the
            // trailing frames.
            setRecordState(7);
            if (shouldSave) {
                if (listener != null)
                    listener.onRecordFinished(true, recordedMs, outputPath);
            } else {
                if (listener != null)
                    listener.onRecordFinished(false, recordedMs, outputPath);
            }
        }
    }

    public void setOnRecordListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setMaxDuration(long recordDuration) {
        this.maxDuration = recordDuration;
        // Negative durations are clamped to zero, which makes canStartRecording false for any
        // positive minDuration.
        if (maxDuration <= 0)
            maxDuration = 0;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (encoder != null) {
            // The encoder gets the opposite rotation: 90 becomes 270, and 0 stays 0 through the
            // modulo.
            encoder.setRotation((360 - rotation) % 360);
        }
    }

    /**
     * Teardown that deletes the output file through stopPipeline when setup had finished, then
     * releases the encoder and stops both writers; abort does the same but keeps the file.
     */
    public void release() {
        released = true;
        stopPipeline(true);
        if (encoder != null) {
            encoder.release();
        }
        encoder = null;
        if (videoWriter != null) {
            videoWriter.stop();
            videoWriter = null;
        }
        if (audioWriter != null) {
            audioWriter.stop();
            audioWriter = null;
        }
        recordState = 0;
        prepareState = PrepareState.Idle;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMinDuration(int duration) {
        this.minDuration = duration;
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    /**
     * Repeated values return early. The encoder flag is updated only once setup has produced an
     * encoder.
     */
    public void setPaused(boolean paused) {
        if (paused == this.paused) {
            return;
        }
        if (lock == null)
            return;
        synchronized (lock) {
            this.paused = paused;
            if ((prepareState == PrepareState.PrepareEnd || prepareState == PrepareState.PrepareFinish) && encoder != null) {
                encoder.setWithSound(this.paused);
            }
        }
    }

    /**
     * While recording is active, the state jumps to 7 so that drawFrame ends the take. Otherwise
     * the pipeline is torn down at once and the file is deleted.
     */
    public void cancelRecording() {
        shouldSave = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isRecordingActive()) {
            recordState = 7;
        } else {
            stopPipeline(true);
        }
    }

    /**
     * Acts only after the writer has reported prepared. It returns everything to Idle and state 0,
     * forgets the position and can delete the output file.
     */
    private void stopPipeline(boolean delete) {
        if (lock == null)
            return;
        synchronized (lock) {
            if (prepareState != PrepareState.PrepareFinish)
                return;
            if (isRecordingActive() && timer != null) {
                timer.cancel();
                timer = null;
            }
            if (encoder != null)
                encoder.release();
            encoder = null;
            prepareState = PrepareState.Idle;
            recordState = 0;
            currentPosition = -1;
            if (delete && outputPath != null) {
                FileUtils2.deleteFile(outputPath);
                outputPath = null;
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void onWriterPaused(MediaWriter writer) {

    }

    /**
     * State 3 makes the next drawFrame start the encoder, and the position is reset until new
     * progress arrives.
     */
    @Override
    public void onWriterResumed(MediaWriter writer) {
        if (prepareState != PrepareState.PrepareFinish)
            return;
        if (lock == null)
            return;
        synchronized (lock) {
            currentPosition = -1;
            recordState = 3;
        }
    }

    /**
     * For example, minDuration 500 with maxDuration 0 blocks recording, while maxDuration 15000
     * allows it when the state is 0.
     */
    public boolean canStartRecording() {
        return recordState == 0 && maxDuration >= minDuration;
    }

    @Override
    public void onWriterClosed(MediaWriter writer) {

    }

    @Override
    public void onWriterStopped(MediaWriter writer) {
        if (listener != null)
            listener.onStopped();
    }

    @Override
    public void onPosition(final long position) {
        // Progress is applied only when both a listener and a handler are set; without them
        // currentPosition stays -1, and stopRecording will not save.
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentPosition = position;
                    if (position >= maxDuration) {
                        currentPosition = maxDuration;
                        listener.onProgress(0);
                        stopRecording();
                    } else {
                        // Reports the remaining seconds: maxDuration 15000 and position 12,500
                        // give 2.5.
                        listener.onProgress((maxDuration - position) * 1.0F / 1000);
                    }
                }
            });
        }
    }

    public boolean isLongEnough(int count) {
        // Needs at least minDuration recorded and more than minDuration left. With minDuration 500
        // and maxDuration 15000, positions from 500 to 14,499 qualify.
        return currentPosition >= minDuration && (maxDuration - currentPosition) > minDuration;
    }

    @Override
    public void onWriterPrepared(MediaWriter writer) {
        // Only the first prepared callback after startRecording counts. It moves setup to
        // PrepareFinish and the state back to 1, so drawFrame prepares the encoder.
        if (prepareState != PrepareState.PrepareEnd)
            return;
        if (lock == null)
            return;
        synchronized (lock) {
            prepareState = PrepareState.PrepareFinish;
            recordState = 1;
            if (listener != null)
                listener.onPrepared();
        }
    }

    public void setFinishAfterStop(boolean finishAfterStop) {
        this.finishAfterStop = finishAfterStop;
    }

    @Override
    public void onWriterError(MediaWriter writer, String error) {
        // Setup is reset at once, but the listener is notified on the handler thread, and not at
        // all without a handler.
        prepareState = PrepareState.Idle;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onError();
                }
            });
        }
    }

    /**
     * Applies only these transitions and ignores all others: 0 always, 1 from 0, 3 from 1 or 2, 4
     * from 6, 6 from 5 and 7 from 5. States 2, 5 and 8 are set directly by drawFrame.
     */
    public void setRecordState(int state) {
        int cur = recordState;
        switch (state) {
            case 0:
                recordState = 0;
                break;
            case 1:
                if (cur == 0) {
                    recordState = 1;
                }
                break;
            case 3:
                if (cur == 1 || cur == 2) {
                    recordState = 3;
                }
                break;
            case 4:
                if (cur == 6) {
                    recordState = 4;
                }
                break;
            case 6:
                if (cur == 5) {
                    recordState = 6;
                }
                break;
            case 7:
                if (cur == 5) {
                    recordState = 7;
                }
                break;
        }
    }

    @Override
    public void setFilterParams(int dataID, int value) {

    }

    @Override
    public void setFilterLevel(int level) {
        drawMode = level;
    }

    /**
     * Casts the renderer to FilterRenderer and draws with the level last set through
     * setFilterLevel.
     */
    @Override
    public boolean drawFrame(RenderManager renderer, float[] texMatrix, int type, float[] screenMatrix) {
        if (renderer == null) {
            return false;
        }
        FilterRenderer fRenderer = (FilterRenderer)renderer;
        boolean ret = drawFrame(drawMode, fRenderer,
                texMatrix, type, screenMatrix);
        return ret;
    }

    /**
     * Runs once per rendered frame. It first advances the state machine, then encodes in states 5
     * and 8. It returns true when a frame went to the writer or when encoding threw.
     */
    private boolean drawFrame(int level, FilterRenderer renderer, float[] texMatrix, int type, float[] screenMatrix) {
        if (recordState == 0) {
            return false;
        }
        if (encoder == null)
            return false;
        if (videoWriter == null)
            return false;
        // State 1: the encoder is prepared if needed. On failure it is finished without saving and
        // setup returns to Idle. On success the watermark is set, the state moves to 2 and the
        // writer's actual size is adopted.
        if (recordState == 1) {
            videoWriter.setDrawMode(level);
            boolean ok = true;
            if (!encoder.isPrepared()) {
                try {
                    encoder.prepare();
                } catch (Throwable e) {
                    e.printStackTrace();
                    encoder.finish(false);
                    recordState = 0;
                    prepareState = PrepareState.Idle;
                }
                ok = encoder.isPrepared();
            }
            if (ok) {
                renderer.setWaterMarkRes(waterMark);
                if (recordState == 1)
                    recordState = 2;
                videoWidth = videoWriter.getWidth();
                videoHeight = videoWriter.getHeight();
            }
        }

        // State 3: the encoder must be prepared and its output file must exist before starting. An
        // unprepared encoder falls back to state 1, and an empty path or missing file abandons the
        // take.
        if (recordState == 3) {
            if (!encoder.isPrepared()) {
                recordState = 1;
                return false;
            }
            String path = encoder.getPath();
            if (TextUtils.isEmpty(path)) {
                recordState = 0;
                prepareState = PrepareState.Idle;
                return false;
            }
            File file = new File(path);
            if (!file.exists()) {
                recordState = 0;
                prepareState = PrepareState.Idle;
                return false;
            }

            renderer.setWaterMarkOrientation(rotation);
            encoder.start();
            recordState = 5;
            frameCount = 0;
            // Frame counting starts here to measure the rate used when stopping.
            fpsStartTime = System.currentTimeMillis();
            renderer.setVideoSize(videoWidth, videoHeight, orientation, audioEnabled);
        } else if (recordState == 4) {
            encoder.resume();
            recordState = 5;
        } else if (recordState == 6) {
            encoder.pause();
        } else if (recordState == 8) {
            // Once the trailing frames are encoded, state 7 with finishAfterStop cleared makes the
            // code below release the encoder.
            if (frameCount == framesPerChunk) {
                frameCount = 0;
                finishAfterStop = false;
                recordState = 7;
                if (lastFrame != null && !lastFrame.isRecycled()) {
                    lastFrame.recycle();
                }
                lastFrame = null;
            }
        }
        // The state is read once after the transitions above. In state 7 the call either ends the
        // take or switches to the trailing phase, and in both cases it encodes nothing.
        int recordingState = recordState;
        if (recordingState == 7) {
            if (!finishAfterStop) {
                encoder.release();
                recordState = 0;
                prepareState = PrepareState.Idle;
                return false;
            }
            recordState = 8;
            // estimate the recorded frame rate to size the trailing frame count
            if (fpsStartTime != -1) {
                // Rounded rate: 120 frames over 4,000 ms gives 30.5, which truncates to 30.
                fps = (int)(frameCount * 1000.0F / (System.currentTimeMillis() - fpsStartTime) + 0.5F);
            }
            if (fps < 6) {
                fps = 6;
            }
            // With fps 30 and chunkDuration 2000, 30 * 2 / 3 + 0.5 = 20.5 rounds to 21 frames; at
            // the floor of 6 fps, the result is 4.5, which rounds to 5.
            framesPerChunk = Math.round(fps * (chunkDuration / 1000.0F) / 3 + 0.5F);
            frameCount = 0;
            fpsStartTime = -1;
            return false;
        }
        if (!(recordingState == 5 || recordingState == 8))
            return false;
        // Frames are dropped while the encoder is not writable.
        if (!encoder.isWritable()) {
            return false;
        }
        if (videoWriter == null)
            return false;
        try {
            videoWriter.encodeFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed encode still reports the frame as drawn, without ending or counting it.
            return true;
        }
        // The renderer is configured between encodeFrame and endFrame. Each completed frame
        // increments frameCount, which drives both the rate measurement and the trailing-frame
        // limit.
        renderer.setDrawType(true);
        renderer.setWaterMarkEnabled(mirrored);
        renderer.updateMatrix(texMatrix, type, screenMatrix);
        videoWriter.endFrame();
        frameCount++;
        return true;
    }

    @Override
    public void clearAll() {

    }

    public void setOrientation(int orientation, int displayOrientation) {
        this.orientation = orientation;
    }

    /**
     * Same teardown as release, but the output file is kept, and recordState changes only if
     * stopPipeline resets it.
     */
    public void abort() {
        released = true;
        stopPipeline(false);
        if (encoder != null) {
            encoder.release();
        }
        encoder = null;
        if (videoWriter != null) {
            videoWriter.stop();
            videoWriter = null;
        }
        if (audioWriter != null) {
            audioWriter.stop();
            audioWriter = null;
        }
        prepareState = PrepareState.Idle;
    }

    @Override
    public void onWriterFinished(MediaWriter writer) {
        // Ignored after release or abort. Otherwise the pipeline is reset and the file kept, and
        // the save notice is posted to the handler to run after this callback.
        if (released)
            return;
        if (lock == null)
            return;
        synchronized (lock) {
            stopPipeline(false);
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldSave) {
                            shouldSave = false;
                            if (listener != null)
                                listener.onFileSaved(recordedMs, outputPath);
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Returns true only in state 7 with both an encoder and a writer present, and it releases the
     * encoder as part of the check. A release failure is logged and still returns true.
     */
    @Override
    public boolean isEnabled() {
        if (encoder == null)
            return false;
        if (videoWriter == null)
            return false;
        if (recordState != 7)
            return false;
        try {
            encoder.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * Source-only int constants for prepareState, in the order that setup reaches them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PrepareState {
        int Idle = 0;
        int PrepareStart = 1;
        int PrepareEnd = 2;
        int PrepareFinish = 3;
    }
}
