/*
 * Adds a blur pass on top of any wrapped BaseTransition. Mid-transition, the wrapped transition
 * draws into this decorator's render target, the blur filter renders that texture at a strength
 * from a triangle ramp of the wrapped progress, and the draw listener receives the texture. At
 * progress 0 or 1 the wrapped transition draws directly with no blur. setFilter must run before
 * the first mid-transition frame.
 */
package com.elnenor.video.save.transition;

import base.gl.render.RenderTarget;
import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;

public class CenterWrapperTransition extends TransitionDecorator {

    private TransitionBlurFilter blurFilter;
    public CenterWrapperTransition(BaseTransition item) {
        super(item);
    }

    @Override
    public void setFilter(Releasable filter) {
        // A null filter also fails this instanceof check, so it is rejected with
        // IllegalArgumentException as well.
        if (!(filter instanceof TransitionBlurFilter)) {
            throw new IllegalArgumentException();
        }
        blurFilter = (TransitionBlurFilter)filter;
        blurFilter.setBlurType(0);
        // The blur center is fixed at (0.5, 0.5); TopWrapperTransition differs only in using (0.5,
        // 0).
        blurFilter.setCenter(0.5f, 0.5f);
    }

    @Override
    public void drawFrame(int width, int height) {
        float progress = wrapped.getProgress();
        if (progress >= 1 || progress <= 0) {
            wrapped.drawFrame(width, height);
            return;
        }
        RenderTarget target = getRenderTarget();
        target.bind();
        wrapped.drawFrame(width, height);
        target.unbind();
        final int renderTexture = target.getTexture();
        // At wrapped progress 0.25 this gives 0.5, which becomes 0.1 after the division by 5.
        float currentProgress = progress < 0.5f ? progress * 2 : (1.0f - progress) * 2;

        blurFilter.setViewSize(target.getWidth(), target.getHeight());
        blurFilter.setProgress(currentProgress / 5);
        blurFilter.render(renderTexture);

        notifyDrawListener(renderTexture);

    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void release() {
        // Nulling wrapped after releasing it means a second release call does not release the
        // wrapped transition again.
        if (wrapped != null) {
            wrapped.release();
            wrapped = null;
        }
        super.release();
    }
}
