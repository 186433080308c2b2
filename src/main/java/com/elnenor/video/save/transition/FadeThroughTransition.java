/*
 * Wraps another transition and draws it unchanged at the ends of progress. In between, it draws it
 * into a private render target sized like the listener's. It then blurs the result in a vertical
 * and a horizontal pass with the DirectionalBlurFilter from setFilter, and reports the listener
 * target's texture.
 */
package com.elnenor.video.save.transition;

import com.elnenor.video.effect.transition.DirectionalBlurFilter;
import com.elnenor.video.effect.transition.Releasable;
import base.gl.render.RenderTarget;

public class FadeThroughTransition extends TransitionDecorator {
    private DirectionalBlurFilter blurFilter;
    private RenderTarget renderTarget;

    public FadeThroughTransition(BaseTransition baseTransition) {
        super(baseTransition);
    }

    @Override
    public void setFilter(Releasable filter) {
        if (filter instanceof DirectionalBlurFilter) {
            this.blurFilter = (DirectionalBlurFilter) filter;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void drawFrame(int firstTextureId, int secondTextureId) {
        float progress = wrapped.progress;
        if (progress >= 1 || progress <= 0) {
            wrapped.drawFrame(firstTextureId, secondTextureId);
            return;
        }
        RenderTarget rt = getRenderTarget();
        if (renderTarget == null) {
            // Created on first use with the listener target's size and reused until release.
            renderTarget = new RenderTarget(rt.getWidth(), rt.getHeight());
        }
        renderTarget.bind();
        wrapped.drawFrame(firstTextureId, secondTextureId);
        renderTarget.unbind();
        int firstTexture = renderTarget.getTextureId();
        rt.bind();

        // Peaks at 1.2 at the midpoint; progress 0.25 gives 0.6.
        float blurSize = progress < 0.5f
                ? 2.4f * progress
                : 2.4f * (1 - progress);

        blurFilter.setSize(rt.getWidth(), rt.getHeight());
        blurFilter.setScale(blurSize);

        // The vertical pass writes into rt. After rt.unbind, the horizontal pass reads rt into
        // whatever framebuffer is bound.
        blurFilter.setHorizontal(false);
        blurFilter.draw(firstTexture);

        rt.unbind();
        int outputTexture = rt.getTextureId();
        blurFilter.setHorizontal(true);
        blurFilter.draw(outputTexture);

        notifyDrawListener(outputTexture);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void release() {
        super.release();
        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
    }
}
