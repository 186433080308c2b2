/*
 * Saves, deletes, lists and hands off album images for UI callers. Saving goes through
 * saveWithWatermark. It reads the "cmr_watermark" setting on the caller's thread and moves work to
 * the ThreadPoolManager pool when called on the main thread. processAndSave then turns a bare
 * bitmap into a JPEG and either watermarks it into the camera folder or passes the path to
 * AlbumFileUtils.importFile. Listing and removal go through StrategyCacheHelper, and each
 * ThumbEntry's orientation field carries the Photo id, so entries from loadPhotoList are what
 * removePhotos expects.
 */
package com.elnenor.album.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.album.db.Photo;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.SavePhotoDialog;
import com.elnenor.photoPicker.ThumbnailCache.ThumbEntry;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for album image operations.
 */
public class AlbumImageHelper {

    /**
     * Abstraction for saving callback.
     */
    public interface SuccessCallback {
        /**
         * Handed to SavePhotoDialog by showPhotoDialogWithCallback; when it fires is up to the
         * dialog.
         */
        void onSuccess();
    }

    /**
     * 查看图片。
     *
     * @param context 上下文。
     * @param path    图片路径。
     */
    public static void viewImage(Context context, String path) {
        // Runs on the calling thread and passes the path straight to AlbumFileUtils.importFile,
        // the same call processAndSave makes for unwatermarked saves.
        AlbumFileUtils.importFile(context, path);
    }

    /**
     * 异步查看图片 - 在后台线程执行。
     */
    public static void viewImageAsync(final Context context, final String path) {
        // A null context or empty path is dropped silently, before any task is queued.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                viewImage(context, path);
            }
        };
        // Returns at once; the import happens later on the pool's normal queue and its outcome is
        // not reported back.
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /**
     * 保存图片，根据设置与参数判断是否加水印。
     *
     * @param context 上下文。
     * @param path    图片路径（可选）。
     * @param bitmap  图片内容（可选）。
     * @param type    是否允许加水印。
     */
    public static void saveWithWatermark(final Context context, final String path, final Bitmap bitmap, final boolean type) {
        // Nothing to save: with no path there is no file, and with no bitmap there is nothing to
        // write one from.
        if (TextUtils.isEmpty(path) && bitmap == null) {
            return;
        }
        // 判断是否需要加水印
        String watermark = SettingCache.getValue(context, "cmr_watermark");
        final boolean needWatermark;
        // Watermarking needs both the caller's permission (type) and a setting that is neither
        // empty nor "0"; for example, setting "2" with type false gives a plain import.
        if (!(TextUtils.isEmpty(watermark) || watermark.equals("0")) && type) {
            needWatermark = true;
        } else {
            needWatermark = false;
        }

        // On the main thread, decoding and writing are pushed to the pool; on any other thread
        // they run inline, so a background caller blocks until the save finishes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The setting is captured as it was read above, so a change after this call
                    // does not affect the queued save.
                    processAndSave(context, path, bitmap, needWatermark, watermark);
                }
            };
            ThreadPoolManager.getInstance().executeNormal(runnable);
        } else {
            processAndSave(context, path, bitmap, needWatermark, watermark);
        }
    }

    /**
     * 处理并保存图片。
     */
    private static void processAndSave(Context context, String path, Bitmap bitmap, boolean needWatermark, String watermark) {
        // When both a path and a bitmap are given, the path wins and the bitmap is ignored.
        String finalPath = path;
        if (TextUtils.isEmpty(finalPath) && bitmap != null) {
            // The bitmap is written at quality 100 under a millisecond-timestamp name in the edit
            // folder, and the returned path is used for the rest of the save.
            finalPath = BitmapUtils2.saveJpg(context, bitmap, StoragePaths.getEditFolder() + "/" + System.currentTimeMillis() + ".jpg", 100, false);
        }

        if (needWatermark) {
            // 加水印
            int[] imgInfo = CommonUtils.GetImgInfo(finalPath);
            Bitmap tempBmp = BitmapUtils2.decodeImage(context, finalPath, 0, -1f, -1, -1);
            // Only a non-zero first value from GetImgInfo causes the decoded bitmap to be rebuilt
            // through MakeBmpV2.CreateBitmapV2 with that value.
            if (imgInfo[0] != 0) {
                tempBmp = MakeBmpV2.CreateBitmapV2(tempBmp, imgInfo[0], 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
            }
            if (tempBmp != null) {
                // The setting string is parsed as the watermark argument, so it must hold an
                // integer; a non-numeric value throws NumberFormatException here.
                Bitmap watermarkBmp = AlbumFileUtils.addWatermark(context, tempBmp, Integer.parseInt(watermark));
                // addWatermark may return its input; recycling is skipped in that case so the
                // bitmap about to be saved stays usable.
                if (tempBmp != watermarkBmp) {
                    tempBmp.recycle();
                }
                saveBitmap(context, finalPath, watermarkBmp);
            }
        } else {
            // 不加水印
            AlbumFileUtils.importFile(context, finalPath);
        }
    }

    /**
     * 保存 Bitmap 到文件夹。
     */
    private static void saveBitmap(Context context, String path, Bitmap bitmap) {
        // A null bitmap writes nothing; otherwise the image goes to the camera folder, with the
        // source path passed alongside.
        if (bitmap != null) {
            AlbumFileUtils.saveBitmapToFolder(context, bitmap, path, StoragePaths.getCameraFolder(), true);
        }
    }

    /**
     * 显示图片保存对话框。
     */
    public static void showPhotoDialog(Context context, List<ThumbEntry> files) {
        SavePhotoDialog.create(context, files).show();
    }

    /**
     * 显示图片保存对话框，带回调。
     */
    public static void showPhotoDialogWithCallback(Context context, List<ThumbEntry> files, SuccessCallback callback) {
        SavePhotoDialog.create(context, files, callback).show();
    }

    /**
     * Load local photo list entities mapped from cache.
     */
    public static List<ThumbEntry> loadPhotoList(Context applicationContext, int startIndex) {
        List<ThumbEntry> files = new ArrayList<>();

        // release and init bracket the table work below; both have empty bodies in
        // StrategyCacheHelper.
        StrategyCacheHelper.release(applicationContext);
        // startIndex reaches PhotoDao.queryPage as its second argument (named limit in
        // StrategyCacheHelper), together with a fixed user key.
        List<Photo> photoList = StrategyCacheHelper.loadPhotos(applicationContext, "default_usr_id", startIndex);
        List<String> removeIds = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            for(Photo photo : photoList) {
                // An entry is kept only if its path is non-empty and the file still exists;
                // otherwise its id is queued for deletion from the table.
                if(!TextUtils.isEmpty(photo.getResPath()) && new java.io.File(photo.getResPath()).exists()) {
                    ThumbEntry tempData = new ThumbEntry();
                    // orientation carries the Photo id, which removePhotos reads back as the id;
                    // cached carries the video flag, and size and duration both take the duration.
                    tempData.orientation = photo.getId();
                    tempData.sourcePath = photo.getResPath();
                    tempData.lastModified = photo.getCreateDate();
                    tempData.cached = photo.isVideo();
                    tempData.size = photo.getDuration();
                    tempData.duration = photo.getDuration();
                    files.add(tempData);
                }else {
                    removeIds.add("" + photo.getId());
                }
            }
        }

        //删除文件已不存在的记录
        if (removeIds.size() > 0) {
            // Stale rows are purged after the loop, so a record whose file vanished does not come
            // back on the next load.
            StrategyCacheHelper.deletePhotos(applicationContext, removeIds);
        }

        StrategyCacheHelper.init(applicationContext);
        return files;
    }

    /**
     * Delete photos from disk and db.
     */
    public static void removePhotos(Context applicationContext, List<ThumbEntry> files) {
        // A null context, a null list or an empty list does nothing.
        if (applicationContext == null || files == null || files.size() <= 0) return;

        int[] delId = new int[files.size()];
        for (int i = 0; i < files.size(); ++i) {
            ThumbEntry tempData = files.get(i);
            // Files are removed before the rows, and delId lines up index for index with files.
            AlbumFileUtils.deleteRecursive(tempData.sourcePath);
            delId[i] = tempData.orientation;
        }
        StrategyCacheHelper.release(applicationContext);
        // Uses the int[] overload, unlike the string ids that loadPhotoList deletes with.
        StrategyCacheHelper.deleteByIds(applicationContext, delId);
        StrategyCacheHelper.init(applicationContext);
    }

    /**
     * 保存 Bitmap 到文件夹 - 带水印。
     */
    public static void saveBitmapWithWatermark(final Context context, final String path, final Bitmap bitmap) {
        // true only permits watermarking; the setting still decides.
        saveWithWatermark(context, path, bitmap, true);
    }

    /**
     * 查看多张图片。
     */
    public static void viewImagesAsync(final Context context, final List<ThumbEntry> files) {
        if (context == null || files == null || files.size() <= 0) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Entries with empty paths are skipped; each remaining path goes to exportFile in
                // turn on the same pool thread.
                for (ThumbEntry entry : files) {
                    if (!TextUtils.isEmpty(entry.sourcePath)) {
                        AlbumFileUtils.exportFile(context, entry.sourcePath);
                    }
                }
            }
        };
        ThreadPoolManager.getInstance().executeNormal(runnable);
    }

    /** Saves a captured photo (path or bitmap) into the camera folder, watermarked per settings. */
    public static void updateLatest(Context context, String path, Bitmap bitmap) { saveWithWatermark(context, path, bitmap, true); }

    /** Deletes the photos' files and their MediaStore rows. */
    public static void deletePhotos(Context context, List<ThumbEntry> files) {
        // Unlike removePhotos, this leaves the local Photo table untouched and works only on
        // MediaStore and the file.
        if (context == null || files == null) return;
        for (ThumbEntry entry : files) {
            if (entry == null || TextUtils.isEmpty(entry.sourcePath)) continue;
            // Deletes rows in the external Files collection whose DATA column equals the path
            // exactly, then the file itself; the boolean result of the file delete is ignored.
            context.getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"), android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{entry.sourcePath});
            new File(entry.sourcePath).delete();
        }
    }
}
