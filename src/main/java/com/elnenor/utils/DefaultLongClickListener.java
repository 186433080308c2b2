/*
 * Base for long-click listeners with an 80 ms press animation at 0.9 scale; by default onLongClick
 * returns false.
 */
package com.elnenor.utils;

import android.view.View;

import cn.garmevio.utils.OnAnimLongClickListener;

public abstract class DefaultLongClickListener extends OnAnimLongClickListener {
    public DefaultLongClickListener() {
        setAnimDuration(80);
        setTouchScale(0.9f);
    }

    @Override
    protected boolean onLongClick(View v) {
        return false;
    }
}
