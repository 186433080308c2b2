/*
 * Base for transitions that wrap another GlTransition. Progress, reset and the draw listener are
 * applied to both this object and the inner one. usesProgress and setOffset are answered only by
 * the inner one. The wrapper keeps the real size while the inner transition is always given 0 by
 * 0.
 */
package com.elnenor.video.render2.transition;

import androidx.annotation.NonNull;

public abstract class DelegatingTransition extends GlTransition
{
    protected GlTransition inner;

    public DelegatingTransition(@NonNull GlTransition inner)
    {
        super(inner.context);
        this.inner = inner;
    }

    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        inner.setProgress(progress);
    }

    @Override
    public void setSize(int w, int h)
    {
        super.setSize(w, h);
        // The inner transition always receives a size of 0 by 0, whatever size the wrapper gets.
        inner.setSize(0, 0);
    }

    @Override
    public void reset()
    {
        super.reset();
        inner.reset();
    }

    @Override
    public boolean usesProgress()
    {
        return inner.usesProgress();
    }

    @Override
    public void setOnDrawListener(OnDrawListener listener)
    {
        super.setOnDrawListener(listener);
        inner.setOnDrawListener(listener);
    }

    @Override
    public void setOffset(float offsetX, float offsetY)
    {
        // The offset goes only to the inner transition; the base class never sees it.
        inner.setOffset(offsetX, offsetY);
    }
}
