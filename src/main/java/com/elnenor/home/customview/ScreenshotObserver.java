/*
 * Watches one screenshot directory and reports each finished file write as a Uri and an absolute
 * path. Only CLOSE_WRITE events are acted on, although CREATE and OPEN are also in the watch mask.
 * A name equal to the last reported one, compared ignoring case and any leading dot, is dropped so
 * one file isn't reported twice.
 */
package com.elnenor.home.customview;

import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;

public class ScreenshotObserver extends FileObserver
{
    private static String TAG="ScreenshotObserver1";
    /**
     * Pictures文件夹下的截屏监听路径
     */
    public static String PATH_UNDER_PICTURES =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    Environment.DIRECTORY_PICTURES + "/Screenshots/";

    /**
     * DCIM文件夹下的截屏监听路径
     */
    public static String PATH_UNDER_DCIM =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    Environment.DIRECTORY_DCIM + "/Screenshots/";

    private OnScreenshotTakenListener mListener;
    private String mStoragePath;
    /**
     * Last reported file name, stored without a leading dot; compared against each new event to
     * drop repeats.
     */
    private String mLastTakenPath;

    public ScreenshotObserver(OnScreenshotTakenListener listener, String picPaht)
    {
        // 监听文件创建、打开和写入完成事件
        super(picPaht, FileObserver.CREATE | FileObserver.OPEN | FileObserver.CLOSE_WRITE);
        mStoragePath = picPaht;
        mListener = listener;
    }

    @Override
    public void onEvent(int event, String path)
    {
        //事件类型&截屏路径验证
        if (path == null)
            return;

        //文件写入完成
        if (event == FileObserver.CLOSE_WRITE)
        {
            //解决某些手机上同一张照片重复回调的问题
            // The name is compared without a leading dot, as it is stored below.
            if (mLastTakenPath == null || !path.substring(path.startsWith(".") ? 1 : 0).equalsIgnoreCase(mLastTakenPath))
            {
                // A leading dot is stripped, e.g. ".Screenshot_1.png" becomes "Screenshot_1.png".
                if (path.startsWith("."))
                {
                    path = path.substring(path.indexOf(".") + 1);
                }
                mLastTakenPath = path;
                // Both directory constants end in '/', so plain concatenation forms the full path.
                File file = new File(mStoragePath + path);
                // The listener is called without a null check, so stop must come before
                // unRegisterListener.
                mListener.onScreenshotTaken(Uri.fromFile(file),file.getAbsolutePath());
            }
        }
    }

    /**
     * 开始监听截屏
     */
    public void start()
    {
        super.startWatching();
    }

    /**
     * 停止监听截屏
     */
    public void stop()
    {
        super.stopWatching();
    }

    /**
     * 释放listener
     */
    public void unRegisterListener()
    {
        mListener = null;
    }

    /**
     * 屏幕截屏回调接口
     */
    public interface OnScreenshotTakenListener
    {
        /**
         * 接口回调时带上被截屏图片的 path，可以对该 path 做后续处理
         *
         * @param uri 被截屏的图片的Uri
         * @param path 被截屏的图片的path
         */
        void onScreenshotTaken(Uri uri,String path);
    }
}
