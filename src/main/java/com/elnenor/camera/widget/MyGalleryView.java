package com.elnenor.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The camera mode picker (fast selfie, HD photo): a gallery that ignores touches while the page
 * locks its UI, for example during a capture.
 */
@SuppressWarnings("deprecation")
public class MyGalleryView extends Gallery {
    private boolean uiLocked;

    public MyGalleryView(Context context) {
        super(context);
    }

    public MyGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUILock(boolean lock) {
        uiLocked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return uiLocked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !uiLocked && super.onTouchEvent(event);
    }
}
