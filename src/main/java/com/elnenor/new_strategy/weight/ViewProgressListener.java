/*
 * Callback that reports a float progress value together with its view.
 */
package com.elnenor.new_strategy.weight;

import android.view.View;

public interface ViewProgressListener {
    void onProgress(View mView,float progress);
}
