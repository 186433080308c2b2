/*
 * Scroller that ignores any duration passed to startScroll and always uses its own duration, 200
 * ms unless setDuration changes it.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚动时总是使用自己设定的时长
 */

public class DurationScroller extends Scroller
{
    private int duration = 200;

    public DurationScroller(Context context, Interpolator interpolator)
    {
        super(context, interpolator);
    }

    /**
     * Takes effect from the next startScroll call.
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
