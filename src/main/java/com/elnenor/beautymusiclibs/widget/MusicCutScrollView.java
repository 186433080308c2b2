package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The strip the music's wave scrolls in, to choose where the cut starts. It tells its listener
 * when the user drags it, when it flings on, and when it comes to rest.
 */
public class MusicCutScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollStateListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private static final long IDLE_DELAY_MS = 50;

    private ScrollStateListener listener;
    private ScrollType state = ScrollType.IDLE;
    private boolean touching;
    private int lastScrollX;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX && !touching) {
                setState(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, IDLE_DELAY_MS);
            }
        }
    };

    public MusicCutScrollView(Context context) {
        super(context);
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                lastScrollX = getScrollX();
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, IDLE_DELAY_MS);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setState(touching ? ScrollType.TOUCH_SCROLL : ScrollType.FLING);
        if (!touching) {
            removeCallbacks(idleCheck);
            lastScrollX = l;
            postDelayed(idleCheck, IDLE_DELAY_MS);
        }
    }

    private void setState(ScrollType type) {
        if (type == state) {
            return;
        }
        state = type;
        if (listener != null) {
            listener.onScrollStateChanged(type);
        }
    }
}
