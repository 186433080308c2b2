package com.elnenor.home.customview;

import android.graphics.Bitmap;

/**
 * Callbacks reporting a loaded bitmap by url, index changes and play-state changes.
 */
public interface LoadCallback {
    void onImageLoaded(String url, Bitmap bitmap);
    void onIndexChanged(int index);
    void onStateChanged(int from, boolean play);
}
