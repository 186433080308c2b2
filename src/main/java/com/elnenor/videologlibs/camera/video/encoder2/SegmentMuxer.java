/*
 * Coordinates one video and at most one audio encoder writing a segment through a MuxerCore.
 * Encoders register with addEncoder, which sets trackCount. Each encoder hands its format to
 * addTrack, then calls startMuxerIfReady, which marks the muxer started once as many encoders have
 * started as there are counted tracks; stopMuxerIfDone counts back down. Sample writes, finishing,
 * deletes and flags reach the core only while startedCount is positive. Callers run stopRecording
 * to prepare the encoders, then start, and for each video frame requestVideoSync, draw, and
 * isVideoReady. Counters and flags are guarded by this object's monitor.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 支持音视频的混音器<br>
 *     可添加两个 {@link AudioEncoderBase} 的子类（一个视频，一个音频）<br>
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("NewApi")
public class SegmentMuxer {
    private AudioEncoderBase videoEncoder;
    private AudioEncoderBase audioEncoder;
    private final MuxerCore muxerCore;
    private boolean audioEnabled = true;

    /**
     * trackCount and startedCount are compared to decide when the muxer starts and stops, while
     * finishedCount is checked against trackCount by isAllTracksFinished.
     */
    private volatile int trackCount;          // 所有片段编码器的个数
    private volatile int startedCount;        // 现在启动成功的编码器的个数
    private volatile int finishedCount;       // 现在已经停止的编码器的个数
    private volatile boolean started;         // 单个片段的混音器是否已经启动
    private volatile boolean videoFormatReady;// 视频编码器的MediaFormat是否已经获得

    /**
     * baseTime of 0 means "not set yet", see updateBaseTime.
     */
    private long baseTime = 0;
    private long startTime;

    private boolean prepared;       // 已经准备好了
    private boolean stopped;        // 已经停止了

    /**
     * The directory is created if needed; an unwritable directory fails construction before any
     * core exists.
     */
    public SegmentMuxer(SegmentFiles file) {
        if (file == null || TextUtils.isEmpty(file.getDir()))
            throw new NullPointerException("param is null");

        final File dir = new File(file.getDir());
        dir.mkdirs();
       if (!dir.canWrite()) {
           throw new RuntimeException("This app has no permission of writing external storage");
       }

        file.getDir();

        muxerCore = new MuxerCore(file);
        startedCount = 0;
        trackCount = 0;
        finishedCount = 0;
        started = false;
        videoFormatReady = false;
    }

    /**
     * 停止本混音器<br>
     * 将所有编码器都停止掉了
     * @param release 是否完全释放
     * @param waitEos 是否需要等待编码器的所有数据的编码完成
     * @param timeoutMs 未使用
     */
    public void stop(boolean release, boolean waitEos, int timeoutMs) {
        // Audio is stopped only when enabled, but with waitEos it is also asked to stop. Both
        // references are then cleared, so later calls on this muxer skip the encoders.
        if (audioEncoder != null) {
            if (audioEnabled)
                audioEncoder.stop(release, waitEos);
            if (waitEos)        // 如果需要等待音频编码结束，要通知音频编码器
                audioEncoder.requestStop();
            audioEncoder = null;
        }
        if (videoEncoder != null) {
            videoEncoder.stop(release, waitEos);
            videoEncoder = null;
        }
    }
    /**
     * 设置录音是否启用<br>
     */
    public void setAudioEnabled(boolean audioEnabled) {
        // Without an audio encoder nothing changes. trackCount moves only on a real transition:
        // with video and audio it is 2, and disabling audio makes it 1, so the muxer can start on
        // the video encoder alone.
        if (audioEncoder == null)
            return;
        if (audioEnabled && !this.audioEnabled) {// 录音变成启用的时候
            trackCount++;
        } else if (!audioEnabled && this.audioEnabled) {// 录音变成禁用的时候
            trackCount--;
        } else {
            return;
        }
        this.audioEnabled = audioEnabled;
    }
    /**
     * 用于设置文件方向的<br>
     * @param rotate 方向
     */
    public void setRotate(int rotate) {
        if (muxerCore != null)
            muxerCore.setRotate(rotate);
    }
    /**
     * 返回本段视频的文件信息
     */
    public SegmentFiles getFiles() {
        return muxerCore != null ? muxerCore.buildFiles() : null;
    }
    public AudioEncoderBase getVideoEncoder() {
        return videoEncoder;
    }

    /**
     * <p>准备完成：所有录制的准备工作已经完成</p>
     * <p>只有准备完成，才能调用start()开始录制</p>
     */
    public synchronized boolean isPrepared() {
        return prepared;
    }
    /**
     * 是否已经开始录制
     */
    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * 通知视频编码器，准备录制视频
     */
    public void requestVideoSync() {
        // The cast holds because addEncoder stores only H264VideoEncoder instances as
        // videoEncoder.
        if (videoEncoder != null)
            ((H264VideoEncoder)videoEncoder).signalFrame();
    }

    /**
     * 调用各编码器的drain()<br>
     *     用于取回各编码器剩余的数据
     */
    public void drainEncoders() {
        if (audioEncoder != null && audioEnabled)
            audioEncoder.drain();
        if (videoEncoder != null)
            videoEncoder.drain();
    }

    /**
     * 调用各编码器的prepare()，并记录准备结果
     * @return 最后一个编码器的准备结果
     */
    public boolean stopRecording() throws Exception {
        // Prepares audio (if enabled) and then video, so prepared ends up holding the last result,
        // which is video's when there is one. With no encoders, prepared keeps its earlier value.
        if (audioEncoder != null && audioEnabled)
            prepared = audioEncoder.prepare();
        if (videoEncoder != null)
            prepared = videoEncoder.prepare();
        // Resetting startTime lets the next start() record a new start time.
        startTime = 0;
        return prepared;
    }

    /**
     * 通知音频编码器停止<br>
     */
    public void signalAudioEos() {
        if (audioEncoder != null) {
            audioEncoder.requestStop();
        }
    }
    /**
     * 重新开始录制<br>
     *     调用各编码器的resume()<br>
     */
    public void resumeRecording() {
        if (videoEncoder != null) {
            videoEncoder.resume();
        }
        if (audioEncoder != null && audioEnabled) {
            audioEncoder.resume();
        }
    }

    /**
     * 从各编码器调用混音器的addTrack以后调用本方法<br>
     *     所有编码器都启动之后才启动混音器
     * @see #addTrack(boolean, MediaFormat)
     */
    synchronized boolean startMuxerIfReady() {
        // Each call counts one more started encoder. With trackCount 2 the first call gives 1 and
        // does nothing, and the second gives 2, starts the core and wakes threads waiting on this
        // object. If onStart throws, started stays false.
        if (++startedCount > 0 && (trackCount > 0) && (startedCount == trackCount)) {
            try {
                muxerCore.onStart();
                started = true;
                notifyAll();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return started;
    }
    public void start() {
        // start() refuses to run until stopRecording or setPrepared has marked the muxer prepared.
        if (!prepared)
            throw new IllegalStateException("not prepare");
        if (videoEncoder != null) {
            videoEncoder.start();
        }
        if (audioEncoder != null && audioEnabled) {
            audioEncoder.start();
        }
        // Only the first start after a reset records the time, so resuming keeps the original
        // start.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 不管编码器是什么类型都调用，所有编码器都停止后停止混音器
     */
    synchronized void stopMuxerIfDone() {
        // Each call counts one encoder down. Reaching zero or below with tracks counted runs the
        // core's release and stop hooks and clears started.
        if (--startedCount <= 0 && trackCount > 0) {
            try {
                muxerCore.onRelease();
                muxerCore.onStop();
                started = false;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 编码一帧视频
     * @return 是否成功
     */
    public boolean isVideoReady() {
        // Returns false with no video encoder. Otherwise the result is whether the EGL swap
        // submitted the frame.
        if (videoEncoder != null)
            return ((H264VideoEncoder)videoEncoder).encodeFrame();
        return false;
    }

    /**
     * 获取文件方向
     */
    public int getRotate() {
        return muxerCore != null ? muxerCore.getRotate() : 0;
    }

    /**
     * 累加已经完成的编码器个数
     */
    public synchronized void addFinishedTrack(int total) {
        finishedCount += total;
    }
    public synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }
    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
    /**
     * 混音器未启动且音频未启用时，回退启动计数<br>
     *     视频格式已经获得则重新尝试启动混音器
     */
    synchronized void retryStart() {
        // Acts only before the muxer starts, with tracks counted, audio disabled and every counted
        // track already started.
        if (started || trackCount < 1) return;
        if (audioEnabled || startedCount != trackCount) return;
        // Takes back one start count, and if the video format has arrived, startMuxerIfReady adds
        // it again and starts the core. Example: trackCount 1, startedCount 1, not started, gives
        // 0 and then 1 == 1, so started.
        startedCount--;
        if (videoFormatReady)
            startMuxerIfReady();
    }
    /**
     * 准备完成<br>
     *     是否准备好了，只要有一个编码器未准备好，就返回false
     * @see #startMuxerIfReady()
     */
    public synchronized boolean isReady() {
        // True only when prepared is set and every active encoder reports ready; a disabled audio
        // encoder is not consulted.
        boolean ret = prepared;
        if (audioEncoder != null && audioEnabled)
            ret &= audioEncoder.isReady();
        if (videoEncoder != null)
            ret &= videoEncoder.isReady();
        return ret;
    }
    /**
     * @param type -2 all, -1 the last, another value the one at that index
     */
    public void deleteSegmentByType(int type) {
        // The audio encoder is skipped while audio is disabled.
        if (videoEncoder != null) {
            videoEncoder.deleteSegmentByType(type);
        }
        if (audioEncoder != null && audioEnabled) {
            audioEncoder.deleteSegmentByType(type);
        }
    }

    /**
     * 确认是否所有的编码器都已经停止<br>
     *     检查编码器的个数以及stopped的状态<br>
     * @see #setStopped(boolean)
     */
    public synchronized boolean isAllTracksFinished(boolean checkFinished) {
        // Needs as many finished encoders as counted tracks, e.g. trackCount 2 after two
        // addFinishedTrack(1) calls. On top of that, checkFinished must be true or
        // setStopped(true) must have been called.
        return (finishedCount == trackCount)
                && (checkFinished || stopped);
    }

    /**
     * 添加一个编码器数据源<br>
     *     视频和音频编码器各只能添加一个,不然抛出异常<br>
     *     会更新编码器的个数<br>
     * @see #setAudioEnabled(boolean)
     */
    void addEncoder(AudioEncoderBase encoder) {
        if (encoder instanceof H264VideoEncoder) {
            if (videoEncoder != null)
                throw new IllegalArgumentException("Video encoder already added.");
            videoEncoder = encoder;
        } else if(encoder instanceof AacEncoder) {
            if (audioEncoder != null)
                throw new IllegalArgumentException("Audio encoder already added.");
            audioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        // Recomputed from the two references, so it counts an added audio encoder whether or not
        // audio was disabled earlier.
        trackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    /**
     * 向混音器中添加视频或者音频数据格式信息<br>
     *     混音器启动后不能再添加
     * @see #startMuxerIfReady()
     */
    synchronized int addTrack(boolean isVideo, MediaFormat format) {
        // Tracks can be added only before the core starts.
        if (started) {
            throw new IllegalStateException("muxer already started:" + format.getString(MediaFormat.KEY_MIME));
        }
        final int trackIx = muxerCore.addTrack(format);
        // Records that the video format has arrived; retryStart checks this before restarting.
        if (isVideo)
            videoFormatReady = true;
        return trackIx;
    }

    /**
     * The first call sets the base from either track, later video calls move it, and audio calls
     * only read it. Audio 100 gives 100, audio 200 still 100, video 300 gives 300. A time of 0
     * leaves it unset.
     */
    synchronized long updateBaseTime(boolean video, long time) {
        if(baseTime == 0){
            baseTime = time;
        }
        else if (video)
            baseTime = time;

        return baseTime;
    }
    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean key) {
        // Samples are dropped until some encoder has started. Core exceptions are printed and
        // swallowed so the calling encoder thread keeps running.
        if(startedCount > 0) {
            try {
                muxerCore.writeSample(trackIndex, byteBuf, bufferInfo, key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    synchronized void finishTrack(int trackIndex) {
        if (startedCount > 0) {
            try {
                muxerCore.finishTrack(trackIndex);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    synchronized void deleteTrackSegmentByType(int trackIndex, int type) {
        if(startedCount > 0) {
            try {
                muxerCore.deleteTrackSegmentByType(trackIndex, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Drops the recorded segment with this id from the tracks.
     */
    public synchronized void deleteSegmentById(long id) {
        // Skipped before any encoder has started. The core drops the audio segment only after the
        // video track's drop succeeds.
        if(startedCount > 0) {
            try {
                muxerCore.deleteSegmentById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void setTrackFlags(int trackIndex, boolean overLimit, boolean disk) {
        if(startedCount > 0) {
            try {
                muxerCore.setTrackFlags(trackIndex, overLimit, disk);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
