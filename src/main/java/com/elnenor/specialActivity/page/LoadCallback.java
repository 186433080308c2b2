/*
 * Relays batch image-load events for one item view to its page. Completion, a single failed item
 * and progress each post a runnable onto the page's queue, while overall failure only clears the
 * page's busy flag.
 */
package com.elnenor.specialActivity.page;

import android.graphics.Bitmap;
import android.view.View;

import com.elnenor.utils.GlideUtil_4_x;

import java.util.ArrayList;

class LoadCallback implements GlideUtil_4_x.BatchLoadCallback {
    final MaleSolicitationOrderPage page;
    final View view;
    LoadCallback(MaleSolicitationOrderPage page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onComplete(ArrayList<Bitmap> result) {
        page.post(new DelayedLoadingReset(this));
    }

    @Override
    public void onItemFailed(int index) {
        page.post(new ResetLoadingRunnable(this));
    }

    @Override
    public void onProgress(float progress) {
        page.post(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public void onFailed() {
        // This is set directly rather than posted, and no view is touched on this path.
        page.isItemBusy = false;
    }
}
