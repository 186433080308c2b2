/*
 * Runs the audio side of the player on the Looper thread passed to the constructor. Callers on any
 * thread post typed messages through the request and ILife methods, and handleMessage reads the
 * primary port from the player's controller and reports the result to the callback. Queued frame,
 * flush and seek messages are dropped before pause, resume, destroy, release, error and result, so
 * stale decode work cannot follow those events. After detach the queue is empty and player and
 * callback are null, so anything handled later finds no port and no listener.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videotemplatelibs.player.port.ControllerHolder;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.ILife;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;

/**
 * 音频解码线程的 Handler：
 * 通过消息机制按顺序处理取帧、seek、刷新与释放。
 * - 持有播放器与回调的引用，detach 后置空
 * - 取帧前尝试获取 {@link PlayerLocks} 中的渲染锁，获取失败则跳过本次回调
 */
public class AudioDecodeTask extends Handler implements ILife {

    /**
     * handleMessage makes every call to these methods, so they run on this handler's Looper thread
     * in queue order.
     */
    public interface AudioDecodeCallback {
        void onFrame(FrameStatus status);

        void onSkipChanged(boolean skipped);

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
     * When true and a port exists, frame requests neither read the port nor call onFrame. Seek,
     * restart and the other messages ignore this flag.
     */
    private volatile boolean skipRender;
    private volatile AVPluginPlayer player;
    private volatile AudioDecodeCallback callback;

    /**
     * 持有播放器和回调，调用 detach 后置空。
     */
    AudioDecodeTask(Looper looper, AVPluginPlayer player, AudioDecodeCallback callback) {
        super(looper);
        this.player = player;
        this.callback = callback;
    }

    /**
     * 提取主端口
     */
    private PlayerPort getAudioPort() {
        // The field is copied to a local so a concurrent detach cannot null it between the check
        // and the use. The primary is cast to PlayerPort, so a controller holding another type
        // there throws ClassCastException.
        AVPluginPlayer player = this.player;
        if (player != null) {
            ControllerHolder controller = player.getPlayerController();
            if (controller != null) {
                return (PlayerPort) controller.getPrimary();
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
    void requestFlush() {
        removeMessages(MSG_REQUEST_FRAME);
        Message.obtain(this, MSG_FLUSH).sendToTarget();
    }

    /**
     * 请求下一帧
     */
    void requestFrame() {
        // Removing before sending merges bursts. For example, three calls before the Looper runs
        // leave a single MSG_REQUEST_FRAME, so the port is read once.
        removeMessages(MSG_REQUEST_FRAME);
        Message.obtain(this, MSG_REQUEST_FRAME).sendToTarget();
    }

    void requestRelease() {
        // Only frame, flush and seek work is discarded. A pause, resume, error or result already
        // queued still runs before the release.
        cancelPending();
        Message.obtain(this, MSG_DO_RELEASE).sendToTarget();
    }

    public void detach() {
        cancelPending();
        // The handler can still be posted to afterwards. With player and callback null, a frame
        // request finds no port and no listener, and any other message does nothing.
        removeCallbacksAndMessages(null);

        player = null;
        callback = null;
    }

    void requestRestart() {
        // Unlike requestSeek and requestFrame, this removes nothing, so earlier restart and frame
        // messages stay in the queue.
        Message msg = Message.obtain(this, MSG_RESTART);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The field is read once into a local so a concurrent detach cannot null it between the
        // check and the call.
        AudioDecodeCallback callback = this.callback;
        switch (msg.what) {
            case MSG_REQUEST_FRAME:
                // There are three outcomes. With no port, onFrame(null) is called. With a port but
                // skipRender set, or with the render lock held by another thread, no callback is
                // made. Otherwise the status read under the lock is delivered. tryLock keeps this
                // thread from blocking behind FrameFetchTask, which holds the same lock while it
                // creates a session and seeks.
                PlayerPort port = getAudioPort();
                FrameStatus status = null;
                boolean shouldRender = true;
                if (port != null) {
                    if (!skipRender && PlayerLocks.tryLockRender()) {
                        try {
                            status = port.getStatus();
                        } finally {
                            // Unlocking in finally frees the lock even when getStatus throws, so
                            // the blocking lockRender in FrameFetchTask is not left waiting.
                            PlayerLocks.unlockRender();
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
                // A seek makes any queued frame request stale, so that request is dropped before
                // the port moves. arg1 carries the position, and arg2 carries needReset as 1 or 0,
                // which is passed on to onSkipChanged.
                cancelMessages(MSG_REQUEST_FRAME);
                PlayerPort port2 = getAudioPort();
                if (port2 != null) {
                    port2.seekTo(msg.arg1);
                }
                if (callback != null) {
                    callback.onSkipChanged(msg.arg2 != 0);
                }
                break;
            case MSG_FLUSH:
                // This also removes a frame request posted between requestFlush and now, so the
                // flush is the last word on frames queued before it.
                removeMessages(MSG_REQUEST_FRAME);
                if (callback != null) {
                    callback.onFlush();
                }
                break;
            case MSG_DO_PAUSE:
                // Pause, resume and destroy leave the port alone. They only drop pending decode
                // work and then notify.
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
                // The port is released before onRelease, so the callback sees an already released
                // port.
                PlayerPort port3 = getAudioPort();
                if (port3 != null) {
                    port3.release();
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
                // A result discards any error message still waiting in the queue, so onError does
                // not follow onResult.
                cancelMessages(MSG_DO_ERROR);
                if (callback != null) {
                    callback.onResult(msg.obj);
                }
                break;
            case MSG_RESTART: {
                // Restart seeks to 0 and reads the status without the render lock and regardless
                // of skipRender. A missing port still produces onFrame(null).
                PlayerPort port1 = getAudioPort();
                if (port1 != null) {
                    port1.seekTo(0);
                }

                FrameStatus frame = null;
                if (port1 != null) {
                    frame = port1.getStatus();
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
        // ILife calls are turned into messages so their callbacks run on the Looper thread, in
        // order with the decode messages.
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
     * 取消指定消息.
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
     * Each terminal path calls this: requestRelease, postResult and requestError on the caller's
     * side, and pause, resume, destroy, release, error and result in handleMessage.
     */
    private void cancelPending() {
        cancelMessages(MSG_REQUEST_FRAME, MSG_FLUSH, MSG_DO_SEEK);
    }

    void postResult(Object result) {
        cancelPending();
        // A pending release is cancelled too. A result posted after requestRelease but before that
        // release is handled therefore stops the port from being released through that message.
        cancelMessages(MSG_DO_RELEASE);
        Message msg = Message.obtain(this, MSG_DO_RESULT, result);
        msg.sendToTarget();
    }

    void requestSeek(int pos, boolean needReset) {
        // Only the latest seek stays queued. For example, requestSeek(1000, false) then
        // requestSeek(2000, true) before the Looper runs leaves one seek to 2000 with arg2 = 1.
        removeMessages(MSG_DO_SEEK);
        Message msg = Message.obtain(this, MSG_DO_SEEK, pos, needReset ? 1 : 0);
        msg.sendToTarget();
    }

    void requestError() {
        cancelPending();
        // Repeated error requests collapse to one queued MSG_DO_ERROR, so onError fires once.
        cancelMessages(MSG_DO_ERROR);
        Message msg = Message.obtain(this, MSG_DO_ERROR);
        msg.sendToTarget();
    }
}
