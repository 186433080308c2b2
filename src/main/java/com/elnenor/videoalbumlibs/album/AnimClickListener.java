/*
 * Sets the inherited press animation to 80 ms and 0.9 scale and leaves long presses unhandled, so
 * subclasses implement only onAnimationClick.
 */
package com.elnenor.videoalbumlibs.album;

import android.view.View;

import cn.garmevio.utils.OnAnimLongClickListener;

public abstract class AnimClickListener extends OnAnimLongClickListener {

    public AnimClickListener() {
        setAnimDuration(80);
        setTouchScale(0.9f);
    }
    @Override
    protected boolean onLongClick(View v) {
        return false;
    }
}
