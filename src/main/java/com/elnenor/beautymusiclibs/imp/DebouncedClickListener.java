package com.elnenor.beautymusiclibs.imp;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click and drops the ones that follow it within half a
 * second (a double tap on a row or tab).
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final long INTERVAL_MS = 500;

    private long lastClick = -INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
