/*
 * Runs music fitting for a MusicSuitImpl on the looper passed in, then forwards the same object to
 * a result handler with the same message code. The context is held weakly; if it has been
 * collected, no fitting is done but the result is still forwarded.
 */
package com.elnenor.videologlibs.previewedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;

import java.lang.ref.WeakReference;

public class MusicSuitHandler extends Handler
{
    private WeakReference<Context> contextRef;

    private Handler resultHandler;

    public MusicSuitHandler(Looper loop, Context context, Handler resultHandler)
    {
        super(loop);
        contextRef = new WeakReference<Context>(context);
        this.resultHandler = resultHandler;
    }

    @Nullable
    private Context getContext()
    {
        final WeakReference<Context> contextRef = this.contextRef;
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * 必须以 obj 的方式传入 {@link MusicSuitImpl}
     */
    @Override
    public void handleMessage(Message msg)
    {
        Context context;
        // The message must carry a MusicSuitImpl; the reference is cleared from the message once
        // read.
        final MusicSuitImpl suitImpl = (MusicSuitImpl) msg.obj;
        msg.obj = null;
        if ((context = getContext()) != null)
        {
            switch (msg.what)
            {
                // The default and use_order codes fit the music to the scene clip range {start,
                // end}; use_random is forwarded untouched, and any other code gets no reply at
                // all.
                case MusicAdapterHelper.modes.def:
                {
                    final long[] senDur = suitImpl.getSceneClipDuration();
                    suitImpl.suitLib(context
                            , suitImpl.musicRes
                            , senDur[0]
                            , senDur[1]);
                    dispatchResult(msg.what, suitImpl);
                }
                break;
                case MusicAdapterHelper.modes.use_order:
                {
                    final long[] senDur = suitImpl.getSceneClipDuration();
                    suitImpl.suitLib(context
                            , suitImpl.musicRes
                            , senDur[0]
                            , senDur[1]);
                    dispatchResult(msg.what, suitImpl);
                }
                break;
                case MusicAdapterHelper.modes.use_random:
                {
                    dispatchResult(msg.what, suitImpl);
                }
                break;
            }
        }
        else
        {
            // 不执行。
            dispatchResult(msg.what, suitImpl);
        }
    }

    /**
     * Does nothing without a result handler; otherwise the reply runs on that handler's looper.
     */
    private void dispatchResult(int what, MusicSuitImpl suitImpl)
    {
        final Handler rh = resultHandler;
        if (rh != null)
        {
            Message msg = rh.obtainMessage();
            msg.obj = suitImpl;
            msg.what = what;
            msg.sendToTarget();
        }
    }
}
