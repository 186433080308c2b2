/*
 * Passes a 0.85 touch scale and 80 ms click and touch durations to the OnAnimationClickListener
 * setters. Subclasses change these by overriding the getters, which run inside this constructor
 * before any subclass fields are set.
 */
package com.elnenor.videologlibs.utils;

import cn.garmevio.utils.OnAnimationClickListener;

public abstract class DefaultTouchClickListener extends OnAnimationClickListener {

    public DefaultTouchClickListener(){
        setTouchScale(getTouchScale());
        setClickDuration(getClickDuration());
        setTouchDuration(getTouchDuration());
    }

    public int getClickDuration() {
        return 80;
    }

    public float getTouchScale(){
        return 0.85f;
    }

    public int getTouchDuration() {
        return 80;
    }
}
