/*
 * Wraps another transition. At progress 0 or 1 the wrapped transition draws straight to the view.
 * Otherwise it is drawn into the shared render target, and that texture is then blurred to the
 * view by a TransitionBlurFilter centred at (0.5, 0.5).
 */
package com.elnenor.video.render2.transition;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import base.gl.render.RenderTarget;
import com.elnenor.video.effect.transition.Releasable;
import com.elnenor.video.effect.transition.TransitionBlurFilter;

public class CenterZoomBlurTransition extends DelegatingTransition {

    private TransitionBlurFilter blurFilter;

    public CenterZoomBlurTransition(@NonNull GlTransition inner) {
        super(inner);
    }

    @Override
    public void setFilter(Releasable filter) {
        if (filter instanceof TransitionBlurFilter) {
            blurFilter = (TransitionBlurFilter) filter;
            blurFilter.setBlurType(0);
            blurFilter.setCenter(0.5f, 0.5f);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void draw(int tex0, int tex1) {
        // The wrapped transition's progress decides both the branch and the blur strength.
        final float progress = inner.progress;
        if (progress >= 1 || progress <= 0) {
            setViewport();
            inner.draw(tex0, tex1);
        } else {
            RenderTarget shared = GlTransition.sharedTarget;
            GLES20.glViewport(0, 0, shared.getWidth(), shared.getHeight());
            shared.bind();
            inner.draw(tex0, tex1);
            shared.unbind();
            final int tex = shared.getTexture();

            float alpha;
            // Same triangle ramp as the blur wipes: strength alpha / 5 peaks at 0.2 when progress
            // is 0.5, and falls to 0.1 at 0.25 or 0.75.
            if (progress < 0.5f) {
                alpha = progress * 2f;
            } else {
                alpha = (1 - progress) * 2f;
            }

            setViewport();
            blurFilter.setViewSize(viewWidth, viewHeight);
            blurFilter.setProgress(alpha / 5f);
            // Needs setFilter to have supplied a TransitionBlurFilter first.
            blurFilter.render(tex);
        }
    }

    @Override
    public void release() {
        // Nulling inner makes a second release skip it, so the wrapped transition must not be used
        // after this.
        if (inner != null) {
            inner.release();
            inner = null;
        }
        super.release();
    }

    @Override
    public int getType() {
        return 2;
    }
}
