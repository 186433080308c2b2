/*
 * Measures, and on request first clears, the app's cache folders off the main thread, then reports
 * what remains as a megabyte string. ClearCache and GetCacheSize each start a CacheTask. Its
 * doInBackground runs clearAllCaches only when the clear flag is set, then always builds the size
 * text through getCacheSizeText, getDirectorySize and formatSize. onPostExecute runs on the main
 * thread and passes that string to the listener as the only element of the event arguments, with
 * code 0. It then drops the listener, so each task reports once.
 */
package com.elnenor.strategy.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import cn.garmevio.framework.EventCenter;

import com.elnenor.exception.MyApplication;
import com.elnenor.specialActivity.net.SpecialMgr;
import com.elnenor.utils.FileUtils2;
import com.elnenor.videologlibs.config.VlogGlobalConfig;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {
    public CacheManager() {
    }

    /**
     * The clear runs before the measurement, so the listener receives the size left after
     * deletion.
     */
    public static void ClearCache(EventCenter.OnEventListener listener) {
        (new CacheManager.CacheTask(true, listener)).execute(new Void[0]);
    }

    public static void GetCacheSize(EventCenter.OnEventListener listener) {
        (new CacheManager.CacheTask(false, listener)).execute(new Void[0]);
    }

    @WorkerThread
    public static void clearAllCaches(Context context) {
        // Only these two named subfolders of the internal cache directory are deleted; other files
        // directly in it stay.
        FileUtils2.deletePath(context.getCacheDir().toString() + "/image_manager_disk_cache");
        FileUtils2.deletePath(context.getCacheDir().toString() + "/org.chromium.android_webview");
        // The external cache and the two webview databases are handled only when the external
        // storage state is exactly mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileUtils2.deleteFiles(context.getExternalCacheDir().toString(), false);
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }

        SpecialMgr.clearCache();

        // A failure while deleting the video temp, edit or suit folders is printed and swallowed,
        // so the task still goes on to measure and report a size.
        try {
            FileUtils2.deleteFiles(VlogGlobalConfig.getTempVideoPath(), false);
            FileUtils2.deleteFiles(VlogGlobalConfig.getEditFolder(), false);
            FileUtils2.deleteFiles(VlogGlobalConfig.getSuitFolder(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @WorkerThread
    public static String getCacheSizeText(Context context) {
        try {
            // The internal cache is always counted; the external cache is added only while storage
            // is mounted.
            long cacheSize = getDirectorySize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals("mounted")) {
                cacheSize += getDirectorySize(context.getExternalCacheDir());
            }

            return formatSize((double)cacheSize);
        } catch (Throwable e) {
            e.printStackTrace();
            return formatSize(0.0D);
        }
    }

    /**
     * Adds up file lengths recursively. When listFiles returns null (not a directory, or an I/O
     * error), the exception from reading its length is caught and printed, and the sum so far is
     * returned. An empty directory gives 0, and a failing subfolder only loses its own share.
     */
    public static long getDirectorySize(File f) throws Exception {
        long size = 0L;

        try {
            File[] flist = f.listFiles();

            for(int i = 0; i < flist.length; ++i) {
                if (flist[i].isDirectory()) {
                    size += getDirectorySize(flist[i]);
                } else {
                    size += flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Converts bytes to megabytes with two decimals, rounded half up, plus an M suffix. For
     * example, 1572864 bytes / 1024 / 1024 = 1.5, printed as 1.50M. Passing through
     * Double.toString makes the BigDecimal start from the printed decimal and not from the
     * double's exact binary expansion.
     */
    public static String formatSize(double size) {
        String megabytes = Double.toString(size / 1024.0D / 1024.0D);
        BigDecimal value = new BigDecimal(megabytes);
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
    }

    /**
     * Holds the clear flag and the listener given by the static entry points; as an AsyncTask,
     * each instance can be executed only once.
     */
    private static class CacheTask extends AsyncTask<Void, Void, String> {
        private EventCenter.OnEventListener listener;
        private boolean clearFirst;

        CacheTask(boolean clearFirst, EventCenter.OnEventListener listener) {
            this.clearFirst = clearFirst;
            this.listener = listener;
        }

        @Override
        @MainThread
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @MainThread
        protected void onPostExecute(String s) {
            if (this.listener != null) {
                this.listener.onEvent(0, new Object[]{s});
            }

            this.listener = null;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (this.clearFirst) {
                CacheManager.clearAllCaches(MyApplication.getInstance());
            }

            return CacheManager.getCacheSizeText(MyApplication.getInstance());
        }
    }
}
