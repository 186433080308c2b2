/*
 * Shows the refresh head by changing its layout height from 0 upward; CyRecyclerView passes finger
 * movement to onMove, the lift to releaseAction, and the end of the refresh to refreshComplete.
 * The state moves normal, release, refreshing, done, normal, and onStateChanged is called only on
 * real changes.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The pull-to-refresh head of a CyRecyclerView: its visible height follows the pull; past
 * getCriticalViewHeight a release starts the refresh. States: 0 normal, 1 release to refresh,
 * 2 refreshing, 3 done.
 */
public abstract class BaseRefreshHeader extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final FrameLayout container;
    private int state = STATE_NORMAL;

    public BaseRefreshHeader(@NonNull Context context) {
        super(context);
        // Height 0 keeps the head hidden until a pull grows it.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Called from the constructor before the subclass's field initializers have run.
        onCreateContent(container);
    }

    public abstract void onCreateContent(FrameLayout container);

    public abstract int getCriticalViewHeight();

    public abstract void onStateChanged(int oldState, int newState);

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState != state) {
            int old = state;
            state = newState;
            onStateChanged(old, newState);
        }
    }

    public int getVisibleHeight() {
        return getLayoutParams() != null ? getLayoutParams().height : 0;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // A negative height is clamped to 0, so an upward drag can close the head but never give
        // it a negative height.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /**
     * Grows by the pull and tells whether a release now would refresh.
     */
    public void onMove(float delta) {
        // While refreshing, pulls neither move the head nor change its state.
        if (state == STATE_REFRESHING) {
            return;
        }
        setVisibleHeight((int) (getVisibleHeight() + delta));
        // With a critical height of 100, a height of 90 and a delta of 20, the new height is 110,
        // which is above 100, so the state becomes release to refresh; a height of exactly 100
        // stays normal.
        setState(getVisibleHeight() > getCriticalViewHeight() ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
    }

    /**
     * Called when the finger lifts: true when the refresh starts.
     */
    public boolean releaseAction() {
        boolean refresh = false;
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            refresh = true;
        }
        // A started refresh leaves the head at its critical height while it runs; any other
        // release collapses it to 0.
        setVisibleHeight(state == STATE_REFRESHING ? getCriticalViewHeight() : 0);
        return refresh;
    }

    public void refreshComplete() {
        // Passing through done before normal lets onStateChanged see both steps; the height is
        // reset in between.
        setState(STATE_DONE);
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }
}
