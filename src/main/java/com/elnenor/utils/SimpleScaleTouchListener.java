/*
 * Gives empty press, move and cancel callbacks, so subclasses only implement onRelease.
 */
package com.elnenor.utils;

import android.view.MotionEvent;
import android.view.View;

public abstract class SimpleScaleTouchListener extends ScaleTouchListener {
    @Override
    public void onPress(View v, MotionEvent event) {

    }

    @Override
    public void onMove(View v, MotionEvent event) {

    }

    @Override
    public void onCancel(View v, MotionEvent event) {

    }

}
