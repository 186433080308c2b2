/*
 * Callback that receives a fresh screenshot's file path; the Uri argument arrives as null.
 */
package com.elnenor.home.screenshot;

import android.net.Uri;

public interface ScreenshotListener {
    void onScreenshot(Uri uri, String storagePath);
}
