/*
 * Gives the load-more foot a MATCH_PARENT by WRAP_CONTENT frame that subclasses fill, and reports
 * each state change to them. CyRecyclerView drives the state through setState.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The load-more foot of a CyRecyclerView. States: 0 complete, 1 loading, 2 no more data.
 */
public abstract class BaseLoadingMoreFooter extends FrameLayout {
    public static final int STATE_COMPLETE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;

    /**
     * Starts at -1, which is none of the three states, so the first setState with 0, 1 or 2 always
     * calls onStateChanged, with -1 as the old state.
     */
    private int state = -1;

    public BaseLoadingMoreFooter(@NonNull Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This runs inside the superclass constructor, before the subclass's own field
        // initializers, so onCreateContent must not rely on those fields.
        onCreateContent(container);
    }

    public abstract void onCreateContent(FrameLayout container);

    public abstract void onStateChanged(int oldState, int newState);

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        // Setting the same state twice is a no-op, so onStateChanged never sees old equal to new.
        if (newState != state) {
            int old = state;
            state = newState;
            onStateChanged(old, newState);
        }
    }
}
