/*
 * Wraps another transition. At progress 0 or 1 the wrapped transition draws directly. Otherwise it
 * is rendered into a listener-supplied target, blurred vertically into a second target, then
 * blurred horizontally onto the current viewport. An OnDrawListener and a DirectionalBlurFilter
 * must be set first.
 */
package com.elnenor.video.render2.transition;

import androidx.annotation.NonNull;

import base.gl.render.RenderTarget;
import com.elnenor.video.effect.transition.DirectionalBlurFilter;
import com.elnenor.video.effect.transition.Releasable;

/**
 * 两遍模糊
 * 先把内部转场画到离屏目标，再分两遍模糊输出
 */
public class TwoPassFadeTransition extends DelegatingTransition {

    private DirectionalBlurFilter progressFilter;

    public TwoPassFadeTransition(@NonNull GlTransition inner) {
        super(inner);
    }

    @Override
    public void setFilter(Releasable filter) {
        if (filter instanceof DirectionalBlurFilter) {
            progressFilter = (DirectionalBlurFilter) filter;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void draw(final int firstTex, final int secondTex) {
        final float progress = inner.progress;
        if (progress >= 1 || progress <= 0) {
            setViewport();
            inner.draw(firstTex, secondTex);
        } else {
            // Throws if no OnDrawListener has been set.
            RenderTarget target = getRenderTarget();
            target.bind();
            inner.draw(firstTex, secondTex);
            target.unbind();
            final int tex1 = target.getTexture();

            target = getRenderTarget();
            target.bind();
            float alpha;
            if (progress < 0.5f) {
                // Peak scale is 1.2 at progress 0.5, while 0.25 and 0.75 both give 0.6.
                alpha = progress * 2.4f;
            } else {
                alpha = (1 - progress) * 2.4f;
            }
            progressFilter.setSize(target.getWidth(), target.getHeight());
            progressFilter.setScale(alpha);
            progressFilter.setHorizontal(false);
            progressFilter.draw(tex1);
            target.unbind();
            // The listener sees the intermediate textures in pass order: first the inner result,
            // then the vertical blur.
            notifyListener(tex1);
            final int tex2 = target.getTexture();

            setViewport();
            progressFilter.setHorizontal(true);
            progressFilter.draw(tex2);
            notifyListener(tex2);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
