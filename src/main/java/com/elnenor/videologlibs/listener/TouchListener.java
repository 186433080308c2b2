package com.elnenor.videologlibs.listener;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a press into onDown and the release, when the finger lifts inside
 * the view, into onClick, then onUp. A press that onDown refuses (returns false) is not followed.
 */
public abstract class TouchListener implements View.OnTouchListener {
    private boolean pressed;

    public boolean onDown(View v, MotionEvent event) {
        return true;
    }

    public void onUp(View v, MotionEvent event) {
    }

    public abstract void onClick(View v);

    /**
     * Forgets a press in progress.
     */
    public void release() {
        pressed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = onDown(v, event);
                return pressed;
            case MotionEvent.ACTION_UP:
                if (!pressed) {
                    return false;
                }
                pressed = false;
                // onClick comes first: the callers act only while the view still holds the press,
                // which onUp gives back.
                Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    onClick(v);
                }
                onUp(v, event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    onUp(v, event);
                }
                return true;
            default:
                return pressed;
        }
    }
}
