/*
 * Applies one reported load progress to a square loading view through the page's queue and logs
 * it. Other view types are left unchanged.
 */
package com.elnenor.specialActivity.page;

import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.utils.TraceLog;

class ProgressUpdateRunnable implements Runnable {
    final LoadCallback loadCallback;
    final float progress;
    ProgressUpdateRunnable(LoadCallback callback, float progress) {
        this.loadCallback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Values of 0.2 or less are skipped. For example, 0.15 leaves the view as it is, while 0.5
        // is drawn.
        if (progress > 0.2 && loadCallback.view instanceof SquareLoadingView) {
            ((SquareLoadingView) loadCallback.view).setCurrentProgress(progress);
            TraceLog.debug("MaleSolicitationOrderPa", "loadGroupProgress: " + progress);
        }
    }
}
