/*
 * Wraps an AVMediaPlayer behind the VideoPlayer2 interface, using a small state machine that runs
 * from idle through preparing, prepared, playing, paused, stopped and completed to error. init
 * must run first: it creates the player and a handler on the calling thread's looper. open then
 * configures the source and surface and starts an asynchronous prepare. Player callbacks move the
 * state and forward start, ready and finish events to the PlayListener on the main thread. Frames
 * come from the player's async output through getFrameData. getCurrentPosition never reports a
 * smaller time than its last one until lastPosition is cleared by a seek, a restart, a looping
 * pass, a fresh start after completion or a reset.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;

import java.io.IOException;

public class VideoPlayer implements VideoPlayer2 {
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * States kept in state; release leaves STATE_ERROR, in which open throws and position and
     * duration queries report nothing.
     */
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_STOPPED = 5;

    /**
     * Reads listener when it runs, so a listener set after the post still gets the event.
     */
    private Runnable startCallback = new Runnable() {
        public void run() {
            PlayListener listener = VideoPlayer.this.listener;
            if (listener != null) {
                listener.onStart();
            }

        }
    };
    private AVMediaPlayer mediaPlayer;
    /**
     * 播放监听
     */
    private PlayListener listener;
    /**
     * 播放状态
     */
    private volatile int state = STATE_IDLE;
    /**
     * 音量
     */
    private float volume = 1f;
    /**
     * 是否循环播放
     */
    private boolean looping = false;
    /**
     * 视频路径
     */
    private String sourcePath;
    /**
     * 准备完成后是否开始播放
     */
    private boolean startPending = false;
    /**
     * 是否忽略下一次的 seek
     */
    private boolean ignoreNextSeek = false;
    /**
     * 待 seek 的位置
     */
    private long pendingSeekPosition = 0;
    /**
     * 等待通知开始播放
     */
    private boolean startNotifyPending = false;
    /**
     * 已开始播放
     */
    private boolean hasStarted = false;
    /**
     * 用于控制时间戳递增
     */
    private long lastPosition = -1;
    /**
     * Counts failed prepare attempts; cleared when prepare succeeds and by resetFields.
     */
    private int retryCount = 0;
    /**
     * 准备监听
     */
    private AVMediaPlayer.OnPreparedListener preparedListener = new AVMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(AVMediaPlayer player) {
            // A successful prepare resets the failure count.
            retryCount = 0;
            // The callback does anything only while preparing.
            if (state == STATE_PREPARING) {
                // A seek requested during preparation is applied now. Otherwise the player seeks
                // to 0 and ignoreNextSeek swallows that completion, so listeners get no onReady
                // for it.
                if (pendingSeekPosition != 0) {
                    mediaPlayer.seek(pendingSeekPosition, false);
                } else {
                    ignoreNextSeek = true;
                    hasStarted = false;
                    mediaPlayer.seek(0, false);
                }
                state = STATE_PREPARED;
                // A start called while preparing only set startPending; it is carried out here.
                if (startPending) {
                    VideoPlayer.this.start();
                }
            }
        }
    };
    /**
     * Seek 监听
     */
    private AVMediaPlayer.OnSeekCompleteListener seekCompleteListener = new AVMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(AVMediaPlayer player) {
            // An internal seek is swallowed. The next completion after a looping pass reports
            // onStart, and any other reports onReady. Events reach the listener on the main
            // thread, directly or through a post.
            if (VideoPlayer.this.ignoreNextSeek) {
                VideoPlayer.this.ignoreNextSeek = false;
            } else if (startNotifyPending) {
                startNotifyPending = false;
                if (isMainThread()) {
                    startCallback.run();
                } else {
                    mainHandler.post(startCallback);
                }
            } else {
                if (isMainThread()) {
                    seekCallback.run();
                } else {
                    mainHandler.post(seekCallback);
                }
            }
        }
    };
    /**
     * 错误监听
     */
    private AVMediaPlayer.OnErrorListener errorListener = new AVMediaPlayer.OnErrorListener() {
        @Override
        public void onError(AVMediaPlayer player, int i) {
        }
    };
    /**
     * 播放状态监听
     */
    private AVMediaPlayer.OnPlayStatusListener playStatusListener = new AVMediaPlayer.OnPlayStatusListener() {
        @Override
        public void onCompletion(AVMediaPlayer avMediaPlayer) {
            // With looping on, the player is started again, state stays playing and the position
            // floor is cleared so earlier times can be reported again.
            if (looping) {
                startNotifyPending = true;
                lastPosition = -1;
                mediaPlayer.start();
            } else {
                // Otherwise completion is reported once through finishCallback on the main thread.
                state = STATE_COMPLETED;
                if (isMainThread()) {
                    finishCallback.run();
                } else {
                    mainHandler.post(finishCallback);
                }
            }
        }

        @Override
        public void onVideoChanged(AVMediaPlayer avMediaPlayer, int i, String s, AVInfo avInfo, boolean b) {

        }

    };
    /**
     * 结束回调
     */
    private Runnable finishCallback = new Runnable() {
        @Override
        public void run() {
            PlayListener listener = VideoPlayer.this.listener;
            if (listener != null) {
                listener.onFinish();
            }
        }
    };
    /**
     * Seek 回调
     */
    private Runnable seekCallback = new Runnable() {
        @Override
        public void run() {
            PlayListener listener = VideoPlayer.this.listener;
            if (listener != null) {
                listener.onReady(VideoPlayer.this);
            }
        }
    };

    private Handler handler;
    /**
     * 主线程Handler
     */
    private Handler mainHandler;

    //region 构造函数
    public VideoPlayer(Context context) {
        // Listener events go to the main looper whichever thread constructs the player; context is
        // not kept.
        mainHandler = new Handler(Looper.getMainLooper());
    }
    //endregion

    //region播放相关
    @Override
    public void start() {
        // While preparing, start is deferred until onPrepared; in idle, stopped or error it does
        // nothing.
        if (state == STATE_PREPARING) {
            startPending = true;
        } else if (state == STATE_PREPARED
                || state == STATE_PAUSED
                || state == STATE_COMPLETED) {
            startPending = false;
            if (state == STATE_COMPLETED) {
                // Playing again after completion clears the position floor so smaller times can be
                // reported.
                lastPosition = -1;
            }
            // 开始播放
            mediaPlayer.start();
            // 判断是否已开始
            if (!hasStarted) {
                hasStarted = true;
                // 回调开始
                mainHandler.post(startCallback);
            }
            // 设置状态
            state = STATE_PLAYING;
        }
    }
    //endregion

    //region 工具方法
    private boolean isMainThread() {
        // Decides whether a callback runs directly or is posted to the main looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
    //endregion

    //region 停止播放
    private void resetFields() {
        // Clears the source, pending requests, start tracking, position floor and retry count;
        // volume, looping, listener and state are kept.
        sourcePath = null;
        startPending = false;
        ignoreNextSeek = false;
        pendingSeekPosition = 0;
        startNotifyPending = false;
        hasStarted = false;
        lastPosition = -1;
        retryCount = 0;
    }

    /**
     * Detaches every listener so the player's later callbacks no longer reach this object.
     */
    private void clearPlayerListeners() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnPlayStatusListener(null);
    }

    @Override
    public void reset() {
        // Removes any task still posted on handler.
        handler.removeCallbacksAndMessages(null);
        resetFields();
        clearPlayerListeners();
        // Stops only from playing or paused; state then goes to idle so open may be called again.
        stopPlayback();
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        resetFields();
        clearPlayerListeners();
        // A stopped player skips stopPlayback before the native release. The state then becomes
        // error, so open throws afterwards.
        if (state != STATE_STOPPED) {
            stopPlayback();
        }
        mediaPlayer.release();
        state = STATE_ERROR;
    }

    public void stopPlayback() {
        // A stop is only issued from the paused state, so a playing player is paused first; from
        // prepared or completed nothing is stopped.
        if (state == STATE_PLAYING) {
            pause();
        }
        if (state == STATE_PAUSED) {
            mediaPlayer.stop();
            state = STATE_STOPPED;
        }
    }

    @Override
    public void pause() {
        if (state == STATE_PLAYING || state == STATE_PREPARED) {
            // 是否可以暂停
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = STATE_PAUSED;
            }
        } else {
            // Outside playing or prepared, pause cancels a start deferred during preparation.
            if (startPending) {
                startPending = false;
            }
        }
    }

    @Override
    public void seekToEnd() {
    }

    @Override
    public long getCurrentPosition() {
        // -1 means no position yet; the floor is cleared too, so the next real reading starts
        // fresh.
        if (state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            lastPosition = -1;
            return -1;
        } else {
            long curPos = mediaPlayer.getCurrentPosition();
            // 确保时间戳递增
            if (lastPosition > curPos) {
                curPos = lastPosition;
            } else {
                lastPosition = curPos;
            }
            return curPos;
        }
    }

    public long getDuration() {
        if (state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            // Returns 0 while no source is prepared or after release.
            return 0;
        }
        return mediaPlayer.getDuration();
    }
    //endregion

    //region 其它的一些方法
    @Override
    public void init() {
        // 创建播放器
        mediaPlayer = new AVMediaPlayer(true, true);
        // 创建Handler
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void open(final String path, final Surface surface) {
        // open is accepted only from idle; an empty path or a null surface is ignored without
        // error.
        if (state != STATE_IDLE) {
            throw new IllegalStateException();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (surface == null) {
            return;
        }
        prepareWithRetry(path, surface);
    }

    /**
     * Sets the source, surface, output options and listeners on the player. The player's own
     * looping is always off, because onCompletion handles looping. A surface error is only logged,
     * so setup still proceeds.
     */
    private void configure(final String path, Surface surface) throws IOException {
        sourcePath = path;
        mediaPlayer.setVideoSource(new String[]{path});
        // 设置surface
        try {
            mediaPlayer.setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置循环播放
        mediaPlayer.setLooping(false);
        // 设置音量
        mediaPlayer.setVolume(volume);
        // 设置异步输出
        mediaPlayer.setAsyncOutput(true);
        // 设置输出格式
        mediaPlayer.setOutputFormat(26, 0);
        // 设置监听
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPlayStatusListener(playStatusListener);
    }

    private void prepareWithRetry(final String path, final Surface surface) {
        // An invalid surface ends the attempt without changing the state.
        if (!surface.isValid()) {
            return;
        }
        boolean success = true;
        try {
            configure(path, surface);
            // The state moves to preparing before prepareAsync, so an onPrepared arriving at once
            // is accepted.
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            retryCount = MAX_RETRY_COUNT;
        }

        if (!success) {
            // A failed attempt returns the state to idle, so open can be called again.
            state = STATE_IDLE;
            retryCount++;
            if (retryCount >= MAX_RETRY_COUNT) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_IDLE) {
                        prepareWithRetry(path, surface);
                    }
                }
            }, 100);
        }
    }

    @Override
    public boolean isDataSource(String path) {
        // With no source set, only a null path matches.
        return sourcePath == null ? path == null : sourcePath.equals(path);
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPause() {
        return state == STATE_PAUSED;
    }

    @Override
    public void setPrepared() {
        // Marks the player prepared without preparing it and clears hasStarted, so the next start
        // posts onStart again.
        hasStarted = false;
        state = STATE_PREPARED;
    }


    //endregion

    //region 其它方法
    @Override
    public byte[][] getFrameData() {
        // Wraps the latest async frame's byte array as a single plane. It returns null when there
        // is no player, no frame, or data that is not a byte array.
        if (mediaPlayer != null) {
            AVFrameInfo frameInfo = mediaPlayer.getAsyncFrame();
            if (frameInfo != null && frameInfo.data instanceof byte[]) {
                byte[] data = (byte[]) frameInfo.data;
                return new byte[][]{data};
            }
        }
        return null;
    }
    //endregion

    @Override
    public void reportProgress() {
    }

    @Override
    public void seekTo(long pos) {
        // Any seek counts as started, so a later start posts no onStart; it also clears the
        // position floor.
        hasStarted = true;
        lastPosition = -1;
        if (state == STATE_PREPARED ||
                state == STATE_PLAYING ||
                state == STATE_PAUSED ||
                state == STATE_COMPLETED) {
            pos = MathUtils.clamp(pos, 0, getDuration() - 1);
            mediaPlayer.seek(pos, true);
        } else if (state == STATE_PREPARING) {
            // While preparing, the position is kept for onPrepared; a pending 0 takes onPrepared's
            // seek-to-0 branch instead.
            pendingSeekPosition = pos;
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored for onCompletion, which performs the looping; the player's own looping stays off.
        this.looping = looping;

        if (state == STATE_IDLE || state == STATE_ERROR) {
            return;
        }
        mediaPlayer.setLooping(false);
    }

    @Override
    public void setOnPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(float volume) {
        volume = MathUtils.clamp(volume, 0, 1);
        // An unchanged volume is skipped. In idle or error, only the field changes, and configure
        // applies it on the next open.
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;

        if (state == STATE_IDLE || state == STATE_ERROR) {
            return;
        }
        mediaPlayer.setVolume(this.volume);
    }

    @Override
    public void restart() {
        // Seeks to 0 with that completion ignored and always posts onStart, unlike start; it does
        // nothing from prepared, idle or stopped.
        if (state == STATE_COMPLETED || state == STATE_PLAYING || state == STATE_PAUSED) {
            // 重启播放时，忽略下次 seek
            ignoreNextSeek = true;
            lastPosition = -1;
            mediaPlayer.seek(0, false);
            mediaPlayer.start();
            state = STATE_PLAYING;
            mainHandler.post(startCallback);
        }
    }

}
