/*
 * Runs seek and release work on the thread of the Looper given to the constructor, and reports the
 * results to a PlayerCallback. requestSeek queues a seek message that carries a time and a
 * parameter object. handleMessage takes the decoder from the player's controller, reads info and
 * seeks while holding the decode lock, then calls onSeekDone. release detaches the player and the
 * callback and empties the queue.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videotemplatelibs.player.port.ControllerHolder;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.player.port.RenderInfo;

public class PlayerMessageHandler extends Handler {
    private static final int MESSAGE_RELEASE = 3000;
    private static final int MESSAGE_SEEK = 1000;
    private volatile AVPluginPlayer player;
    private volatile PlayerCallback callback;

    PlayerMessageHandler(Looper looper, AVPluginPlayer player, PlayerCallback callback) {
        super(looper);
        this.player = player;
        this.callback = callback;
    }

    private void removeMessages2(int... whats){
        for (int what : whats) {
            removeMessages(what);
        }
    }

    /**
     * Returns null once release has cleared the player, or when the player has no controller. The
     * seek then still reports onSeekDone with null info and null status.
     */
    private Decoder getDecoder() {
        AVPluginPlayer player;
        synchronized (this) {
            player = this.player;
        }
        if (player != null) {
            ControllerHolder<PlayerPort, Decoder> playerController = player.getPlayerController();
            if (playerController != null) {
                return playerController.getSecondary();
            }
        }
        return null;
    }

    private void cancelPendingSeek() {
        removeMessages2(MESSAGE_SEEK);
    }

    void postStart() {
        cancelPendingSeek();
        removeMessages2(MESSAGE_RELEASE);
        Message.obtain(this, MESSAGE_RELEASE).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_SEEK:
                RenderInfo info = null;
                FrameStatus status = null;
                Decoder decoder = getDecoder();
                if (decoder != null) {
                    PlayerLocks.lockDecode();
                    try {
                        info = decoder.getInfo(msg.obj);
                        // Negative times are clamped, so an arg1 of -250 seeks to 0. The finally
                        // block frees the decode lock even if the decoder throws.
                        status = decoder.seekTo(Math.max(0, msg.arg1));
                    } finally {
                        PlayerLocks.unlockDecode();
                    }
                }
                PlayerCallback callback;
                synchronized (this) {
                    callback = this.callback;
                }
                if(callback != null) callback.onSeekDone(info, status);
                break;

            case MESSAGE_RELEASE:
                synchronized (this) {
                    callback = this.callback;
                }
                if (callback != null) callback.onReleased();
                break;
        }
    }

    /**
     * Only the newest unhandled seek survives. Requests for 100, 200 and 300 ms posted before the
     * handler runs leave just the 300 ms seek. A seek that is already running is not interrupted.
     */
    public void requestSeek(Object data, int msec) {
        cancelPendingSeek();
        Message.obtain(this, MESSAGE_SEEK, msec, 0, data).sendToTarget();
    }

    /**
     * Both references are cleared under the handler's monitor before the queue is emptied. A seek
     * still running reports nothing if this clear happens before it reads the callback.
     */
    void release() {
        synchronized (this) {
            player = null;
            callback = null;
        }
        cancelPendingSeek();
        removeCallbacksAndMessages(null);
    }

    public interface PlayerCallback{
        void onSeekDone(RenderInfo info, Object status);

        void onReleased();
    }
}
