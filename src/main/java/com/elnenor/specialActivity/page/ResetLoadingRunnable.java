/*
 * Undoes the loading state after one item fails. It clears the view's progress or loading flag
 * according to the view type, clears the page's busy flag and then runs the page's network check.
 */
package com.elnenor.specialActivity.page;

import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.specialActivity.weight.ActivityItemView;

class ResetLoadingRunnable implements Runnable {
    final LoadCallback loadCallback;
    ResetLoadingRunnable(LoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void run() {
        // Any view that is not a square loading view is cast to an activity item view, so callers
        // may only pass these two types.
        if (loadCallback.view instanceof SquareLoadingView) {
            ((SquareLoadingView) loadCallback.view).setCurrentProgress(0.0f);
        } else {
            ((ActivityItemView) loadCallback.view).setPkLoading(false);
        }
        loadCallback.page.isItemBusy = false;
        loadCallback.page.isNetworkUnavailable();
    }
}
