/*
 * Wraps an encoder surface for rendering. start creates a Muxer and a SurfaceEncoder on the given
 * Surface and makes it current, seek stamps and submits each frame, and release frees both. The
 * other lifecycle methods only forward to the callback when one is set.
 */
package com.elnenor.video.save;

import android.view.Surface;

import media.gles.core.Muxer;
import media.gles.core.SurfaceEncoder;

public class VideoSurfaceRenderer
{
    private Muxer eglCore;
    private SurfaceEncoder renderer;
    private RenderCallback callback;

    public VideoSurfaceRenderer(RenderCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Must run before seek, which uses renderer without a null check.
     */
    public void start(Surface surface)
    {
        eglCore = new Muxer(null, 3);
        renderer = new SurfaceEncoder(eglCore, surface, false);
        renderer.makeCurrent();
    }

    public void pause()
    {
        if (callback != null)
        {
            callback.onStart();
        }
    }

    public void resume()
    {
        if (callback != null)
        {
            callback.onPause();
        }
    }

    public void release()
    {
        // The encoder surface is released before the core it was created from.
        if (renderer != null)
        {
            renderer.release();
        }
        if (eglCore != null)
        {
            eglCore.release();
        }
    }

    public void onSizeChanged(int width, int height)
    {
        if (callback != null)
        {
            callback.onSizeChanged(width, height);
        }
    }

    public void stop()
    {
        if (callback != null)
        {
            callback.onResume();
        }
    }

    public void seek(long progress)
    {
        // progress is scaled by 1000 before use as the presentation time, so 40 gives 40000.
        // swapBuffers then submits the frame with that timestamp.
        final long tsUs = progress * 1000;
        renderer.setPresentationTime(tsUs);
        renderer.swapBuffers();
    }

    public interface RenderCallback
    {
        void onStart();

        void onSizeChanged(int width, int height);

        void onPause();

        void onResume();
    }
}
