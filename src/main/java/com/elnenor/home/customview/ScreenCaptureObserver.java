/*
 * Reports new screenshots through two channels that share one listener: two ScreenshotObserver
 * file watchers on the Pictures and DCIM Screenshots folders, and a ContentObserver on the
 * MediaStore external images collection. startToObserver must run after getInstance to register
 * all three. On a change, the content observer queries the newest row and reports its path when
 * the path contains "screenshot" in any case and the row was added within 10 seconds of now.
 * destroyObserver stops and unregisters everything and clears the singleton.
 */
package com.elnenor.home.customview;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 监听截屏
 */
public class ScreenCaptureObserver
{
    /**
     * One shared instance; destroyObserver sets it back to null.
     */
    private static ScreenCaptureObserver sInstance;
    private ScreenshotObserver mPictureObserver;
    private ScreenshotObserver mDCIMObserver;
    private ContentResolver mContentResolver;


    private ScreenshotObserver.OnScreenshotTakenListener mScreenTakenListener;
    private static final String TAG = "ScreenshotObserver2";
    /**
     * 回调的 uri 需要匹配此值
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media
            .EXTERNAL_CONTENT_URI.toString();
    /**
     * 读取图片的 MediaStore 中的字段
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;
    private Context mContext;

    final ContentObserver mContentObserver = new ContentObserver(null)
    {
        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            Log.w(TAG, "onChange: " + (selfChange) + ", " + uri.toString());
            // The URI constant is used as the pattern, and matches() requires the whole string to
            // match, so an item URI with an id appended does not pass.
            if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER))
            {
                Cursor cursor = null;
                try
                {
                    // Sorting by DATE_ADDED descending makes the first row the newest image.
                    cursor = mContentResolver.query(uri,
                            PROJECTION, null, null,
                            SORT_ORDER);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        long dateAdded = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                        // DATE_ADDED is in seconds, so milliseconds are divided by 1000; e.g.
                        // dateAdded 1000 and now 1008 differ by 8, which is within the 10-second
                        // window.
                        long currentTime = System.currentTimeMillis() / 1000;
                        Log.w(TAG, "path: " + path + ", dateAdded: " +
                                dateAdded + ", currentTime: " + currentTime);
                        if (path.toLowerCase().contains("screenshot") &&
                                Math.abs(currentTime - dateAdded) <=
                                        DEFAULT_DETECT_WINDOW_SECONDS)
                        {
                            if (mScreenTakenListener != null)
                            {
                                // This channel passes no Uri, only the file path.
                                mScreenTakenListener.onScreenshotTaken(null, path);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d(TAG, "open cursor fail");
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            super.onChange(selfChange, uri);
        }
    };

    private ScreenCaptureObserver(Context context)
    {
        // Only the ContentResolver is kept from the context.
        mContentResolver = context.getContentResolver();
    }

    public void startToObserver(ScreenshotObserver.OnScreenshotTakenListener listener)
    {
        mScreenTakenListener = listener;
        mPictureObserver = new ScreenshotObserver(listener, ScreenshotObserver.PATH_UNDER_PICTURES);
        mDCIMObserver = new ScreenshotObserver(listener, ScreenshotObserver.PATH_UNDER_DCIM);
        mPictureObserver.start();
        mDCIMObserver.start();
        // notifyForDescendants is true, so changes below the collection URI are delivered too.
        mContentResolver.registerContentObserver(MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    public static ScreenCaptureObserver getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new ScreenCaptureObserver(context);
        }
        return sInstance;
    }

    public void destroyObserver()
    {
        if (mPictureObserver != null)
        {
            mPictureObserver.stop();
            mPictureObserver.unRegisterListener();
            mPictureObserver = null;
        }
        if (mDCIMObserver != null)
        {
            mDCIMObserver.stop();
            mDCIMObserver.unRegisterListener();
            mDCIMObserver = null;
        }
        mContext = null;
        mScreenTakenListener = null;
        if (mContentResolver != null)
        {
            // The file watchers are stopped before their listeners are released, because
            // ScreenshotObserver calls its listener without a null check.
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
        // With the singleton cleared, the next getInstance builds a new observer with a fresh
        // ContentResolver.
        sInstance = null;
    }

}
