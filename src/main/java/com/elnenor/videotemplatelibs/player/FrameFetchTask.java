/*
 * Grabs a frame at a requested time on this handler's Looper thread. requestFetch posts the canvas
 * and timestamp. handleMessage then creates a session on the primary port from the canvas, seeks
 * to the timestamp and hands the FrameInfo2 to onFetched. Both port calls hold the blocking render
 * lock from PlayerLocks. AudioDecodeTask only tries that lock, so its frame reads are skipped
 * while a fetch runs. Player and callback are read and cleared under this object's monitor, and
 * after release handled messages find neither.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videotemplatelibs.player.port.ControllerHolder;
import com.elnenor.videotemplatelibs.player.port.FrameInfo2;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;

/**
 * 在自身 Looper 所在线程中按指定时间点抓取帧并回调。
 */
public class FrameFetchTask extends Handler {

    public interface FrameFetchCallback {
        void onFetched(FrameInfo2 info2);


        void onStopped();
    }

    private static final int MSG_DO_FETCH = 1000;
    private static final int MSG_DO_STOP = 3000;

    private volatile AVPluginPlayer player;
    private volatile FrameFetchCallback callback;

    private void cancelMessages(int... messages) {
        for (int message : messages) {
            removeMessages(message);
        }
    }

    /**
     * 构造抓取任务，
     * 持有播放器与回调引用，用于读取 PlayerPort 与触发帧回调。
     *
     * @param looper   工作线程 Looper
     * @param player   播放器实例
     * @param callback 抓帧回调，在该 Looper 所在线程执行
     */
    FrameFetchTask(Looper looper, AVPluginPlayer player, FrameFetchCallback callback) {
        super(looper);
        this.player = player;
        this.callback = callback;
    }

    /**
     * 获取主播放端口.
     */
    private PlayerPort getAudioPort() {
        AVPluginPlayer avPlayer;
        synchronized (this) {
            avPlayer = this.player;
        }

        if (avPlayer != null) {
            ControllerHolder controller = avPlayer.getPlayerController();
            if (controller != null) {
                // The primary is cast to PlayerPort, so a controller holding another type there
                // throws ClassCastException.
                return (PlayerPort) controller.getPrimary();
            }
        }
        return null;
    }


    /**
     * 取消待处理的抓帧请求.
     */
    private void cancelFetch() {
        cancelMessages(MSG_DO_FETCH);
    }

    /**
     * 在同步块中清空播放器与回调引用，然后移除所有消息。
     */
    void release() {
        // A fetch already running on the Looper is not stopped. Because it reads the callback only
        // after its port work, a release that lands first means nothing is reported.
        synchronized (this) {
            player = null;
            callback = null;
        }

        cancelFetch();

        removeCallbacksAndMessages(null);
    }

    /**
     * 停止任务。
     * 先取消待处理的抓帧请求，再发送停止消息。
     */
    void requestStop() {
        cancelFetch();
        // Earlier stop messages are removed so that repeated calls produce a single onStopped.
        cancelMessages(MSG_DO_STOP);
        Message msg = Message.obtain(this, MSG_DO_STOP);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DO_FETCH:
                FrameInfo2 frame = null;
                PlayerPort port = getAudioPort();
                // With no port, onFetched still runs, with null.
                if (port != null) {
                    // lockRender blocks until the lock is free. The unlock in finally keeps it
                    // from staying held if createSession or seekTo throws.
                    PlayerLocks.lockRender();
                    try {
                        frame = port.createSession(msg.obj);
                        // The session is created before the seek. Negative timestamps are clamped,
                        // so requestFetch(canvas, -40) seeks to 0.
                        port.seekTo(Math.max(0, msg.arg1));
                    } finally {
                        PlayerLocks.unlockRender();
                    }
                }

                FrameFetchCallback callback;
                synchronized (this) {
                    callback = this.callback;
                }
                if (callback != null) {
                    callback.onFetched(frame);
                }
                break;
            case MSG_DO_STOP:
                FrameFetchCallback cb;
                synchronized (this) {
                    cb = this.callback;
                }
                if (cb != null) {
                    cb.onStopped();
                }
                break;
        }
    }

    /**
     * 请求在指定时间点抓帧.
     */
    public void requestFetch(Object canvas, int timestamp) {
        // Only the newest fetch stays queued. An older request not yet handled is discarded, and
        // its canvas is never reported.
        cancelFetch();
        Message msg = Message.obtain(this, MSG_DO_FETCH, timestamp, 0, canvas);
        msg.sendToTarget();
    }
}
