/*
 * Watches the external images table through a ContentObserver and reports new screenshots to one
 * ScreenshotListener. getInstance creates a single shared instance bound to the first Context's
 * ContentResolver. startToObserver stores the listener and registers the observer. stopObserving
 * unregisters it and clears the instance, so the next getInstance starts fresh. Each change
 * notification triggers a query for the newest image row.
 */
package com.elnenor.home.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Description:截屏监听
 */
public class ScreenshotObserver {

    private static ScreenshotObserver instance = null;
    private static final String imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] projection = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    private ContentResolver resolver;
    private ScreenshotListener listener;

    private ScreenshotObserver(Context ctx) {
        resolver = ctx.getContentResolver();
    }

    public void startToObserver(ScreenshotListener listener) {
        this.listener = listener;
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /**
     * Later calls ignore their Context until stopObserving resets the instance.
     */
    public static ScreenshotObserver getInstance(Context ctx) {
        if (instance == null) {
            instance = new ScreenshotObserver(ctx);
        }
        return instance;
    }

    //取消注册ContentObserver并清除单例
    public void stopObserving() {
        // With listener null, onChange can still run its query but reports nothing.
        listener = null;
        if (resolver != null) {
            resolver.unregisterContentObserver(observer);
        }
        instance = null;
    }

    final ContentObserver observer = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Observation includes descendant URIs, so per-item URIs also match this prefix test.
            if (uri.toString().contains(imageUri)) {
                Cursor cursor = null;
                try {
                    // Sorting by DATE_ADDED descending makes moveToFirst pick the newest row for
                    // the notified URI.
                    cursor = resolver.query(
                            uri,
                            projection, null,
                            null,
                            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        long datetaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                        long currentTime = System.currentTimeMillis() / 1000;
                        Log.w("ScreenshotObserver2", "path: " + path + ", dateAdded: " + datetaken + ", currentTime: " + currentTime);
                        // DATE_ADDED is in seconds, hence the division above. The path must
                        // contain "screenshot" in any case and be at most 10 seconds from now:
                        // added at 1000 passes at 1008 but not at 1011. A null DATA value throws
                        // here and is logged by the catch.
                        if (path.toLowerCase().contains("screenshot") && Math.abs(currentTime - datetaken) <= 10) {
                            if (listener != null) {
                                listener.onScreenshot(null, path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ScreenshotObserver2", "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            super.onChange(selfChange, uri);
        }
    };

}
