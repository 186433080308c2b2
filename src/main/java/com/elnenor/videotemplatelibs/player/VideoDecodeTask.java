/*
 * Drives the video decoder on the Looper thread given to the constructor. Callers post typed
 * messages, and handleMessage takes the controller's secondary port as a Decoder and reports
 * through VideoDecodeCallback. Frame reads use tryLockDecode, so a read is skipped while another
 * thread holds the decode lock. Seek and restart deliver whatever Decoder.seekTo returns. Terminal
 * events drop queued frame, flush and seek messages first, and detach empties the queue and nulls
 * the references so later messages do nothing.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videotemplatelibs.player.port.ControllerHolder;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.ILife;

/**
 * 视频解码线程的 Handler：跟音频解码 Task 类似，但 seek 后会把得到的帧一并回调。
 * 取帧前尝试获取 {@link PlayerLocks} 中的解码锁，获取失败则跳过本次回调。
 */
public class VideoDecodeTask extends Handler implements ILife {

    /**
     * handleMessage makes every call to these methods, on this handler's Looper thread.
     */
    public interface VideoDecodeCallback {
        void onFrame(FrameStatus status);

        void onFrameSeek(FrameStatus status, boolean playing);

        void onFlush();

        void onRelease();

        void onResult(Object result);

        void onError();

        void onDestroy();

        void onPause();

        void onResume();
    }

    private static final int MSG_REQUEST_FRAME = 111;
    private static final int MSG_FLUSH = 222;
    private static final int MSG_DO_SEEK = 333;
    private static final int MSG_DO_RELEASE = 444;
    private static final int MSG_DO_ERROR = 445;
    private static final int MSG_DO_PAUSE = 555;
    private static final int MSG_DO_RESUME = 666;
    private static final int MSG_DO_DESTROY = 777;
    private static final int MSG_DO_RESULT = 888;
    private static final int MSG_RESTART = 889;

    /**
     * When true and a decoder exists, frame requests neither read it nor call onFrame. Seek and
     * restart ignore the flag.
     */
    private volatile boolean skipRender;
    private volatile AVPluginPlayer player;
    private volatile VideoDecodeCallback callback;

    /**
     * 持有播放器和回调，调用 detach 后置空。
     */
    VideoDecodeTask(Looper looper, AVPluginPlayer player, VideoDecodeCallback callback) {
        super(looper);
        this.player = player;
        this.callback = callback;
    }

    /**
     * 获取副端口.
     */
    private Decoder getVideoPort() {
        // Copied to a local so a concurrent detach cannot null it mid-check. A secondary of
        // another type throws ClassCastException at the cast.
        AVPluginPlayer player = this.player;
        if (player != null) {
            ControllerHolder controller = player.getPlayerController();
            if (controller != null) {
                return (Decoder) controller.getSecondary();
            }
        }
        return null;
    }

    void setSkipRender(boolean skipRender) {
        this.skipRender = skipRender;
    }

    /**
     * 取消待处理的取帧请求并发送刷新消息
     */
    public void requestFlush() {
        removeMessages(MSG_REQUEST_FRAME);
        Message.obtain(this, MSG_FLUSH).sendToTarget();
    }

    /**
     * 请求下一帧，先移除积压的取帧请求。
     */
    public void requestFrame() {
        // For example, five calls before the Looper runs produce one decoder read.
        removeMessages(MSG_REQUEST_FRAME);
        Message.obtain(this, MSG_REQUEST_FRAME).sendToTarget();
    }

    void requestRelease() {
        // Only frame, flush and seek work is discarded. A queued pause, resume, error or result
        // still runs first.
        cancelPending();
        Message.obtain(this, MSG_DO_RELEASE).sendToTarget();
    }

    public void detach() {
        cancelPending();
        // After this, later messages find no decoder or callback and do nothing.
        removeCallbacksAndMessages(null);

        player = null;
        callback = null;
    }

    void requestRestart() {
        // Nothing is removed, so earlier restart and frame messages stay queued.
        Message msg = Message.obtain(this, MSG_RESTART);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The field is read once into a local so a concurrent detach cannot null it between the
        // check and the call.
        VideoDecodeCallback callback = this.callback;
        switch (msg.what) {
            case MSG_REQUEST_FRAME:
                // With no decoder, onFrame(null) is called. With a decoder but skipRender set or
                // the decode lock busy, nothing is called. Otherwise the status read under the
                // lock is delivered. The finally block frees the lock even if getStatus throws.
                FrameStatus status = null;
                Decoder port = getVideoPort();
                boolean shouldRender = true;
                if (port != null) {
                    if (!skipRender && PlayerLocks.tryLockDecode()) {
                        try {
                            status = port.getStatus();
                        } finally {
                            PlayerLocks.unlockDecode();
                        }
                    } else {
                        shouldRender = false;
                    }
                }

                if (shouldRender && callback != null) {
                    callback.onFrame(status);
                }
                break;
            case MSG_DO_SEEK:
                // A queued frame request is stale after a seek, so it is dropped first.
                cancelMessages(MSG_REQUEST_FRAME);
                FrameStatus seekStatus = null;
                Decoder port1 = getVideoPort();
                if (port1 != null) {
                    // The frame produced by the seek goes to onFrameSeek along with arg2 as
                    // playing. With no decoder it is null, and the callback still runs.
                    seekStatus = port1.seekTo(msg.arg1);
                }

                if (callback != null) {
                    callback.onFrameSeek(seekStatus, msg.arg2 != 0);
                }
                break;
            case MSG_FLUSH:
                // Also drops a frame request posted after requestFlush but before this point.
                removeMessages(MSG_REQUEST_FRAME);
                if (callback != null) {
                    callback.onFlush();
                }
                break;
            case MSG_DO_PAUSE:
                // Pause, resume and destroy leave the decoder alone; they drop pending decode work
                // and notify.
                cancelPending();
                if (callback != null) {
                    callback.onPause();
                }
                break;
            case MSG_DO_RESUME:
                cancelPending();
                if (callback != null) {
                    callback.onResume();
                }
                break;
            case MSG_DO_DESTROY:
                cancelPending();
                if (callback != null) {
                    callback.onDestroy();
                }
                break;
            case MSG_DO_RELEASE:
                cancelPending();
                // The decoder is released before onRelease, so the callback sees it already
                // released.
                Decoder port2 = getVideoPort();
                if (port2 != null) {
                    port2.release();
                }
                if (callback != null) {
                    callback.onRelease();
                }
                break;
            case MSG_DO_ERROR:
                cancelPending();
                if (callback != null) {
                    callback.onError();
                }
                break;
            case MSG_DO_RESULT:
                cancelPending();
                // An error queued behind the result is discarded, so onError does not follow
                // onResult.
                cancelMessages(MSG_DO_ERROR);
                if (callback != null) {
                    callback.onResult(msg.obj);
                }
                break;
            case MSG_RESTART: {
                // Restart seeks to 0 without the decode lock and regardless of skipRender, then
                // passes the resulting frame to onFrame rather than onFrameSeek.
                FrameStatus frame = null;
                Decoder port3 = getVideoPort();
                if (port3 != null) {
                    frame = port3.seekTo(0);
                }


                if (callback != null) {
                    callback.onFrame(frame);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // ILife calls become messages so their callbacks run on the Looper thread in order with
        // decode work.
        Message msg = Message.obtain(this, MSG_DO_DESTROY);
        msg.sendToTarget();
    }

    @Override
    public void onPause() {
        Message msg = Message.obtain(this, MSG_DO_PAUSE);
        msg.sendToTarget();
    }

    @Override
    public void onResume() {
        Message msg = Message.obtain(this, MSG_DO_RESUME);
        msg.sendToTarget();
    }

    /**
     * 统一取消.
     */
    private void cancelMessages(int... messages) {
        for (int message : messages) {
            removeMessages(message);
        }
    }

    /**
     * 取消待处理的取帧、刷新与 seek 消息。
     */
    /**
     * Stops asking the decoder for frames: queued frame, flush and seek requests are dropped.
     */
    void stopDecoding() {
        cancelPending();
    }

    /**
     * Every terminal path calls this first: requestRelease, postResult and requestError, and
     * pause, resume, destroy, release, error and result in handleMessage.
     */
    private void cancelPending() {
        cancelMessages(MSG_REQUEST_FRAME, MSG_FLUSH, MSG_DO_SEEK);
    }

    void postResult(Object result) {
        cancelPending();
        // Also cancels a pending release, so a result posted after requestRelease stops that
        // message from releasing the decoder.
        cancelMessages(MSG_DO_RELEASE);
        Message msg = Message.obtain(this, MSG_DO_RESULT, result);
        msg.sendToTarget();
    }

    public void requestSeek(int pos, boolean needReset) {
        // For example, requestSeek(500, true) then requestSeek(800, false) before the Looper runs
        // leaves a single seek to 800 with playing false.
        removeMessages(MSG_DO_SEEK);
        Message msg = Message.obtain(this, MSG_DO_SEEK, pos, needReset ? 1 : 0);
        msg.sendToTarget();
    }

    public void requestError() {
        cancelPending();
        // Repeated error requests collapse to one queued MSG_DO_ERROR.
        cancelMessages(MSG_DO_ERROR);
        Message msg = Message.obtain(this, MSG_DO_ERROR);
        msg.sendToTarget();
    }
}
