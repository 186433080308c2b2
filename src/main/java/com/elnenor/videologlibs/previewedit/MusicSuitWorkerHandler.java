package com.elnenor.videologlibs.previewedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;

/**
 * Runs on the music thread: a suit (1) or library music (8) has its template loaded and its
 * scenes clipped to the chosen range here, off the UI thread; every message then goes on to the
 * UI handler with the same what and data.
 */
public class MusicSuitWorkerHandler extends Handler {
    private final Context context;
    private final Handler uiHandler;

    public MusicSuitWorkerHandler(Looper looper, Context context, Handler uiHandler) {
        super(looper);
        this.context = context.getApplicationContext();
        this.uiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        MusicSuitImpl data = (MusicSuitImpl) msg.obj;
        if (data == null) {
            return;
        }
        if ((msg.what == 1 || msg.what == 8) && data.musicRes != null) {
            long[] clip = data.getSceneClipDuration();
            data.suitLib(context, data.musicRes, clip[0], clip[1]);
        }
        uiHandler.obtainMessage(msg.what, data).sendToTarget();
    }
}
