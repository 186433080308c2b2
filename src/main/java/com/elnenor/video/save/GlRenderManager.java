/*
 * Runs GL drawing for transitions and overlays. drawTo lends each transition a listener and a
 * filter that is cached per transition type. Through the listener the transition takes render
 * targets from a shared MatrixAnimator pool and hands them back by id. Overlays are drawn between
 * switching blending on and off. setFrameSize must be called before any frame is obtained, and
 * release frees frames, filters and helpers.
 */
package com.elnenor.video.save;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import media.gles.core.MatrixAnimator;
import base.gl.render.RenderTarget;
import com.elnenor.video.controller.VideoController;
import com.elnenor.video.effect.placeholder.PlaceholderFilter;
import com.elnenor.video.effect.transition.DirectionalBlurFilter;
import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;
import com.elnenor.video.save.overlay.OverlayFilter;
import com.elnenor.video.save.overlay.OverlayRenderer;
import com.elnenor.video.save.transition.BaseTransition;

public class GlRenderManager
{
    private Context context;
    /**
     * Frames that have been handed out and not yet recycled, keyed by their id so onDraw can
     * return them by index.
     */
    private SparseArray<RenderTarget> frames = new SparseArray<>();
    /**
     * Filters built lazily by getFilter, one per transition type, kept until releaseFilters.
     */
    private SparseArray<Releasable> filters = new SparseArray<>();
    private MatrixAnimator frameBuffer;
    private VideoController textureLoader;
    private PlaceholderFilter programHelper;
    /**
     * Tracks the blend state last set here, so setBlendMode can skip redundant GL calls. This
     * assumes nothing else toggles blending in between.
     */
    private boolean blendEnabled;

    private BaseTransition.OnDrawListener drawListener = new BaseTransition.OnDrawListener()
    {
        @Override
        public void onDraw(int index)
        {
            GlRenderManager.this.releaseFrame(index);
        }

        @Override
        public RenderTarget getRenderTarget()
        {
            return GlRenderManager.this.obtainFrame();
        }
    };

    public GlRenderManager(Context context)
    {
        this.context = context;
    }

    /**
     * Type 0 yields null, meaning no filter. Types 1 and 2 return a cached DirectionalBlurFilter
     * or TransitionBlurFilter, created on first use. Any other type throws RuntimeException.
     */
    private Releasable getFilter(int filterType)
    {
        Releasable filter = null;
        switch (filterType)
        {
            // type 0 uses no filter
            case 0:
                break;
            default:
                throw new RuntimeException();
            case 1:
                filter = filters.get(filterType);
                if (filter == null)
                {
                    filter = new DirectionalBlurFilter(context);
                    filters.put(filterType, filter);
                }
                break;
            case 2:
                filter = filters.get(filterType);
                if (filter == null)
                {

                    filter = new TransitionBlurFilter(context);


                    filters.put(filterType, filter);
                }
                break;

        }

        return filter;
    }

    private void releaseFilters()
    {
        for (int i = 0; i < filters.size(); i++)
        {
            filters.get(filters.keyAt(i)).release();
        }

        filters.clear();
    }

    private void releaseFrames()
    {
        frames.clear();
        if (frameBuffer != null)
        {
            frameBuffer.release();
            frameBuffer = null;
        }
    }


    /**
     * Replaces the frame pool, releasing any earlier one first. Call it before obtainFrame, which
     * dereferences frameBuffer without a null check.
     */
    public void setFrameSize(int w, int h)
    {
        if (frameBuffer != null)
        {
            frameBuffer.release();
            frameBuffer = null;
        }
        frameBuffer = new MatrixAnimator(w, h, 3);
    }

    public void drawTo(BaseTransition transition, int position, int width)
    {
        // The listener and filter are set only for this draw. Clearing the listener afterwards
        // stops the transition from calling back into this manager later.
        transition.setOnDrawListener(drawListener);
        transition.setFilter(getFilter(transition.getType()));
        transition.drawFrame(position, width);
        transition.setOnDrawListener(null);
    }

    public void release()
    {
        releaseFrames();

        releaseFilters();
        if (textureLoader != null)
        {
            textureLoader.release();
            textureLoader = null;
        }

        if (programHelper != null)
        {
            programHelper.release();
        }
    }

    public void drawTextOverlay(OverlayFilter filter)
    {
        setBlendMode(true);
        filter.drawFrame();
        setBlendMode(false);
    }

    public void drawStickerOverlay(OverlayRenderer renderer)
    {
        setBlendMode(true);
        renderer.draw();
        setBlendMode(false);
    }

    @NonNull
    public RenderTarget obtainFrame()
    {
        // Each frame is registered by id so that a later onDraw or releaseFrame with that id can
        // recycle it.
        RenderTarget frame = frameBuffer.obtainFrame();
        frames.put(frame.getId(), frame);
        return frame;
    }

    /**
     * Unknown or already released ids are ignored.
     */
    public void releaseFrame(int sno)
    {
        RenderTarget frame = frames.get(sno);
        if (frame != null)
        {
            frame.recycle();
            frames.remove(sno);
        }
    }

    private void setBlendMode(boolean enable)
    {
        if (enable == this.blendEnabled)
        {
            return;
        }
        this.blendEnabled = enable;
        if (this.blendEnabled)
        {
            // While blending, depth writes are off. Color blends as premultiplied source over
            // destination (ONE, ONE_MINUS_SRC_ALPHA), while alpha adds (ONE, ONE).
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        }
        else
        {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }
}
