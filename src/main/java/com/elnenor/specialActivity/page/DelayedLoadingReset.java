package com.elnenor.specialActivity.page;

import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.specialActivity.weight.ActivityItemView;

/**
 * Runs on the page's thread after a batch load completes: it shows the selection dialog, then
 * resets the tile's loading state.
 */
class DelayedLoadingReset implements Runnable {
    final LoadCallback loadCallback;
    DelayedLoadingReset(LoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void run() {
        // The dialog is shown only while it exists, is hidden and the order page is current; the
        // loading state and the busy flag are reset in every case.
        if (loadCallback.page.selectDialog != null && !loadCallback.page.selectDialog.isShowing() && PageNavigator.getCurrentPage(loadCallback.page.context) instanceof MaleSolicitationOrderPage) {

            loadCallback.page.selectDialog.show();
        }
        // The tile reset waits 400 ms, until after the dialog has been asked to show.
        loadCallback.page.postDelayed(() -> {
            if (loadCallback.view instanceof SquareLoadingView) {
                ((SquareLoadingView) loadCallback.view).setCurrentProgress(0.0f);
            } else {
                ((ActivityItemView) loadCallback.view).setPkLoading(false);
            }
            loadCallback.page.isItemBusy = false;
        }, 400);
    }
}
