/*
 * While the inner transition's progress is strictly between 0 and 1, this transition draws the
 * inner one into the shared off-screen target and then draws that texture onto the view through a
 * blur filter. At progress 0 or 1 it draws the inner transition straight to the view. Progress,
 * size and reset reach the inner transition through DelegatingTransition. setFilter must supply
 * the filter before any mid-progress draw, because draw uses it directly.
 */
package com.elnenor.video.render2.transition;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import base.gl.render.RenderTarget;
import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;

public class ChainedTransition extends DelegatingTransition
{
    private TransitionBlurFilter filter;

    public ChainedTransition(@NonNull GlTransition inner)
    {
        super(inner);
    }

    @Override
    public void setFilter(Releasable filter)
    {
        // Only a TransitionBlurFilter is accepted. Any other type, or null, since instanceof is
        // false for null, throws.
        if (!(filter instanceof TransitionBlurFilter))
        {
            throw new IllegalArgumentException();
        }
        this.filter = (TransitionBlurFilter) filter;
        this.filter.setBlurType(0);
        this.filter.setCenter(0.5f, 0f);
    }

    @Override
    public void draw(int view, int model)
    {
        // At the ends no blending is visible, so the off-screen pass and blur are skipped.
        if (inner.progress >= 1 || inner.progress <= 0)
        {
            setViewport();
            inner.draw(view, model);
            return;
        }

        RenderTarget target = GlTransition.sharedTarget;

        // The viewport is sized to the off-screen target so the inner pass fills it. setViewport
        // restores the view size before the blur pass.
        GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
        target.bind();

        inner.draw(view, model);

        target.unbind();

        int textureId = target.getTextureId();
        float blurRate;
        // Blur rises and falls linearly, peaking at the midpoint: progress 0.25 and 0.75 both give
        // 0.5, and 0.5 gives 1. After dividing by 5, the filter progress tops out at 0.2.
        if (inner.progress < 0.5f)
        {
            blurRate = 2 * inner.progress;
        }
        else
        {
            blurRate = 2 * (1 - inner.progress);
        }
        setViewport();
        filter.setViewSize(viewWidth, viewHeight);
        filter.setProgress(blurRate / 5);
        filter.render(textureId);
    }

    @Override
    public void release()
    {
        filter = null;
        // This releases the wrapped transition and clears the reference before the base release
        // runs, so a later release call skips it.
        if (inner != null)
        {
            inner.release();
            inner = null;
        }
        super.release();
    }

    @Override
    public int getType()
    {
        return 2;
    }
}
