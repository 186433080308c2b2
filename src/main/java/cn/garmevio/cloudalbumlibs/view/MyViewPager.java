/*
 * A ViewPager whose paging by touch can be switched off: while scrollEnabled is false, both the
 * intercept and touch handlers return false, so the pager neither takes gestures from its children
 * nor swipes between pages.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Takes effect from the next touch event; passing true restores the default ViewPager
     * handling.
     */
    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
