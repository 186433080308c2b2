/*
 * Saves images into the app's own album database and, depending on stored settings, into the
 * system album, and also reads and prunes those album records. The public entry points read the
 * "cmr_only_save_to_my_album" and "cmr_watermark" settings and then either call processSavePic or
 * queue a Runnable on the shared thread pool. Each my-album save copies or re-renders the file
 * into the default album folder, inserts a Photo row through insertPhoto, and registers the
 * returned id with PhotoStoreNew. Every database access here is wrapped in
 * AlbumDBManager.connectDB and closeDB. When a watermark is needed, the system-album step reuses
 * the bitmap already watermarked for my album.
 */
package com.elnenor.album.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.album.customview.PhotoStoreNew;
import com.elnenor.album.db.Photo;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.FakeGlassLoading;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.ThreadPoolUtil;
import com.elnenor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumDBUtil {
    /**
     * Sentinel for a failed or skipped insert; callers compare against it before registering the
     * photo with PhotoStoreNew.
     */
    public static final int INSERT_ERROR = -1;


    /**
     * Returns the id from AlbumDBManager.insertPhoto, or INSERT_ERROR without touching the
     * database when context is null or the path is empty. Every call site in this class passes
     * isLogin false, so these rows are stored under "default_usr_id", the id that
     * getDefaultMyAlbumList queries.
     */
    public static int insertPhoto(Context context, String beAddPhotoPath, boolean isLogin) {
        int id = INSERT_ERROR;
        if (context != null && !TextUtils.isEmpty(beAddPhotoPath)) {
            AlbumDBManager.connectDB(context);
            Photo albumPhotoInfo = new Photo();

            if (isLogin) {
                // The logged-in user id comes from UserTagMgr's "user_id" tag, which is null if
                // that tag was never set.
                albumPhotoInfo.setUserId(UserTagMgr.GetTagValue(context, "user_id"));
            } else {
                albumPhotoInfo.setUserId("default_usr_id");
            }
            // Epoch milliseconds; getDefaultMyAlbumList later exposes this value as lastModified.
            albumPhotoInfo.setCreateDate(System.currentTimeMillis());
            albumPhotoInfo.setResPath(beAddPhotoPath);
            albumPhotoInfo.setServerName(null);
            id = AlbumDBManager.insertPhoto(context, albumPhotoInfo);
            // Each call opens and closes its own connection around the single insert.
            AlbumDBManager.closeDB(context);
        }
        return id;
    }

    /**
     * 保存文件到我的相册中, 需要添加水印
     *
     * @param context
     * @param beAddPhotoPath
     * @param waterMark
     * @return
     */
    private static Bitmap saveBitMapInMyAlbumDuplicated(Context context, String beAddPhotoPath, String waterMark) {
        Bitmap result = null;
        int[] imgInfos = CommonUtils.GetImgInfo(beAddPhotoPath);
        result = Utils.DecodeImage(context, beAddPhotoPath, 0, -1.0F, -1, -1);
        // When the first element of the image info is non-zero, the decoded bitmap is passed
        // through CreateBitmapV2 with that value.
        if (imgInfos[0] != 0) {
            result = MakeBmpV2.CreateBitmapV2(result, imgInfos[0], 0, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
        }
        if (result != null) {
            // waterMark is parsed as an int, and Integer.parseInt throws on non-numeric text;
            // callers reach this only when the setting is non-empty and not "0".
            Bitmap water = AlbumFileUtils.addWatermark(context, result, Integer.parseInt(waterMark));
            // If addWatermark returned a new bitmap, the source is recycled to free its pixels; if
            // it returned the same object, recycling would destroy the result, so it is kept.
            if (result != water) {
                result.recycle();
                result = null;
            }
            result = water;
            // Writes the watermarked bitmap into the default album folder, passing false where the
            // system-album save passes true.
            String resultFilePath = AlbumFileUtils.saveBitmapDuplicated(context, result, beAddPhotoPath, FolderPath.getDefaultAlbumPath(), false);
            if (!TextUtils.isEmpty(resultFilePath)) {
                int id = insertPhoto(context, resultFilePath, false);
                if (id != INSERT_ERROR) {
                    PhotoStoreNew pt = PhotoStoreNew.getInstance(context);
                    pt.addPhotoToLocalAlbum(id, resultFilePath);
                }
            }
        }
        // Returns the watermarked bitmap, or null if decoding failed, without recycling it.
        // processSavePic uses it to write the same pixels to the system album without decoding and
        // watermarking again.
        return result;
    }

    /**
     * 保存图片到系统相册（根据是否需要添加水印判断）
     * true 表示 copy + 背景线程扫描（系统通知扫描）
     *
     * @param context
     * @param beAddPhotoPath
     * @param result
     */
    private static void saveBitmapInSystemAlbumDuplicated(Context context, String beAddPhotoPath, Bitmap result) {
        String resultFilePath;
        if (result != null) {
            // Skipped entirely when result is null, for example when the decode in
            // saveBitMapInMyAlbumDuplicated failed.
            resultFilePath = AlbumFileUtils.saveBitmapDuplicated(context, result, beAddPhotoPath, FolderPath.getSystemAlbumPath(), true);
            if (!TextUtils.isEmpty(resultFilePath)) {
                String systemAlbumPath = FolderPath.getSystemAlbumPath();
                // Keeps only the last path segment as the folder name, so
                // "/storage/emulated/0/DCIM/Camera" gives "Camera". With no slash, lastIndexOf
                // returns -1 and the whole string is kept.
                systemAlbumPath = systemAlbumPath.substring(systemAlbumPath.lastIndexOf("/") + 1);
                ImageStore.ImageInfo info = new ImageStore.ImageInfo();
                info.image = resultFilePath;
                info.folder = systemAlbumPath;
                PhotoStoreNew.addPhotoToSystemAlbum(context, info);
            }
        }
    }

    /**
     * 要保存的方法
     *
     * @param mContext
     * @param onlySaveToAlbum true 表示：仅保存到我的相册；false 表示：保存到我的相册和系统相册
     * @param isNeedWaterMark 是否需要水印
     * @param bitmap
     * @param sourImgPath
     * @param waterMark
     */
    private static void processSavePic(Context mContext, String sourImgPath, Bitmap bitmap, boolean onlySaveToAlbum, boolean isNeedWaterMark, String waterMark) {

        String savePath;
        // The given path is the default source; it is replaced only when no path was given but a
        // bitmap was.
        String outSavePath = sourImgPath;

        if (TextUtils.isEmpty(sourImgPath) && bitmap != null) {
            // The bitmap is written as a JPEG named by the current millisecond time at quality
            // 100. The path that SaveImg returns becomes the source for every later step.
            savePath = FolderPath.getEditFolderPath() + "/" + System.currentTimeMillis() + ".jpg";
            outSavePath = Utils.SaveImg(mContext, bitmap, savePath, 100, false);
        }
        // There are four branches: a watermarked or a plain copy, each saved either to my album
        // only or to both albums.
        if (onlySaveToAlbum) {
            if (isNeedWaterMark) {
                saveBitMapInMyAlbumDuplicated(mContext, outSavePath, waterMark);
            } else {
                // Without a watermark, the file is copied unchanged into the default album folder
                // and then recorded and registered as in the watermarked case.
                String tempPath = AlbumFileUtils.justCopyPictureDuplicated(mContext, outSavePath, FolderPath.getDefaultAlbumPath());
                if (!TextUtils.isEmpty(tempPath)) {
                    int id = insertPhoto(mContext, tempPath, false);
                    if (id != INSERT_ERROR) {
                        PhotoStoreNew pt = PhotoStoreNew.getInstance(mContext);
                        pt.addPhotoToLocalAlbum(id, tempPath);
                    }
                }
            }
        } else {
            //保存到我的相册
            if (isNeedWaterMark) {
                Bitmap result = saveBitMapInMyAlbumDuplicated(mContext, outSavePath, waterMark);
                // The system album receives the same watermarked bitmap. Nothing reaches the
                // system album if the my-album decode failed.
                saveBitmapInSystemAlbumDuplicated(mContext, outSavePath, result);
            } else {
                String tempPath = AlbumFileUtils.justCopyPictureDuplicated(mContext, outSavePath, FolderPath.getDefaultAlbumPath());
                if (!TextUtils.isEmpty(tempPath)) {
                    int id = insertPhoto(mContext, tempPath, false);
                    if (id != INSERT_ERROR) {
                        PhotoStoreNew pt = PhotoStoreNew.getInstance(mContext);
                        pt.addPhotoToLocalAlbum(id, tempPath);
                    }
                }
                //把图片保存到系统相册中
                AlbumFileUtils.fileCopyScanAndInsertDuplicated(mContext, outSavePath);
            }
        }
    }


    /**
     * 保存文件到我的相册中
     */
    private static void saveImgToMyAlbum(Context context, String beAddPhotoPath) {
        // Copies the file unchanged into the default album folder and inserts its row under the
        // default user. The photo is registered in the local-album cache only when the insert
        // succeeded.
        String tempPath = AlbumFileUtils.justCopyPictureDuplicated(context, beAddPhotoPath, FolderPath.getDefaultAlbumPath());
        if (!TextUtils.isEmpty(tempPath)) {
            int id = AlbumDBUtil.insertPhoto(context, tempPath, false);
            if (id != INSERT_ERROR) {
                PhotoStoreNew pt = PhotoStoreNew.getInstance(context);
                pt.addPhotoToLocalAlbum(id, tempPath);
            }
        }
    }

    /**
     * 保存文件成功后，需要系统扫描保存下该图片
     *
     * @param context
     * @param saveImgPath
     */
    public static void saveImgToSystemAlbum(Context context, String saveImgPath) {
        AlbumFileUtils.fileCopyScanAndInsertDuplicated(context, saveImgPath);
    }


    /**
     * 拼图保存
     *
     * @param context
     * @param sourceImgPath
     */
    public static void saveTempletePic(final Context context, final String sourceImgPath, boolean useSaveRule) {
        // Does nothing for a null context or an empty path. The my-album-only setting applies only
        // when it equals "1" and useSaveRule is true; otherwise the image goes to both albums. The
        // work always runs on the pool, so this method returns before any file is copied.
        if (context != null && !TextUtils.isEmpty(sourceImgPath)) {
            String preResult = SettingTagMgr.GetTagValue(context, "cmr_only_save_to_my_album");
            final boolean onlySaveToAlbum = !TextUtils.isEmpty(preResult) && preResult.equals("1") && useSaveRule;
            //图片存在情况下
            Runnable saveTask = new Runnable() {
                @Override
                public void run() {
                    if (onlySaveToAlbum) {
                        //仅保存到我的相册、不需要系统通知扫描
                        saveImgToMyAlbum(context, sourceImgPath);

                    } else {//保存到我的相册、需要系统通知扫描
                        // My album is written first, then the system album, both from the same
                        // source path.
                        saveImgToMyAlbum(context, sourceImgPath);
                        saveImgToSystemAlbum(context, sourceImgPath);
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(saveTask);
        }
    }

    /**
     * 保存图片文件
     *
     * @param mContext
     * @param sourImgPath
     * @param bitmap
     */

    public static void savePicWaterMKStatus(final Context mContext, final String sourImgPath, final Bitmap bitmap, boolean useWaterMK) {
        // Needs either a path or a bitmap. If both are given, processSavePic uses the path and
        // ignores the bitmap.
        if (!TextUtils.isEmpty(sourImgPath) || bitmap != null) {
            String preResult = SettingTagMgr.GetTagValue(mContext, "cmr_only_save_to_my_album");
            // Unlike saveTempletePic, this setting is applied without a caller override.
            final boolean onlySaveToAlbum = !TextUtils.isEmpty(preResult) && preResult.equals("1");
            final boolean isNeedWaterMark;
            String tempWaterMarkPreResult = SettingTagMgr.GetTagValue(mContext, "cmr_watermark");
            // The raw setting is passed on even when no watermark is needed; it is parsed as an
            // int only when isNeedWaterMark is true.
            final String waterMark = tempWaterMarkPreResult;
            // A watermark is added when the setting is non-empty, not "0", and useWaterMK is true.
            // For example, a setting of "2" with useWaterMK false gives no watermark.
            if (!TextUtils.isEmpty(tempWaterMarkPreResult) && !tempWaterMarkPreResult.equals("0") && useWaterMK) {
                isNeedWaterMark = true;
            } else {
                isNeedWaterMark = false;
            }
            // On the main thread, decoding and file work move to the pool. On any other thread
            // they run synchronously, so a background caller finds the files saved when this
            // method returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        processSavePic(mContext, sourImgPath, bitmap, onlySaveToAlbum, isNeedWaterMark, waterMark);
                    }
                };
                //处理的过程是在异步的
                ThreadPoolUtil.getInstance().addTaskInMyThPool(runnable);
            } else {
                processSavePic(mContext, sourImgPath, bitmap, onlySaveToAlbum, isNeedWaterMark, waterMark);
            }
        }
    }

    /**
     * 保存当前选中的图片
     *
     * @param mContext
     * @param sourImgPath
     * @param bitmap
     */
    public static void saveCurrentSelectedPic(final Context mContext, final String sourImgPath, final Bitmap bitmap) {
        // Same as savePicWaterMKStatus with the watermark allowed, still subject to the stored
        // setting.
        savePicWaterMKStatus(mContext, sourImgPath, bitmap, true);
    }

    /**
     * 查询默认用户我的相册中的图片，并删除已不存在的图片记录
     *
     * @param context
     * @return
     */
    public static List<ImageStore.ImageInfo> getDefaultMyAlbumList(Context context) {
        // Rows whose path is empty or whose file no longer exists are collected and deleted in one
        // call, so the returned list and the database both end up matching the files on disk. The
        // result keeps the order returned by getUsrIdAllPhotos.
        List<ImageStore.ImageInfo> imageInfoList = new ArrayList<>();
        AlbumDBManager.connectDB(context);
        List<Photo> list = AlbumDBManager.getUsrIdAllPhotos(context, "default_usr_id");
        List<String> deleteIds = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Photo photo : list) {
                if (TextUtils.isEmpty(photo.getResPath()) || !(new File(photo.getResPath())).exists()) {
                    //如果该图片已经没有了
                    deleteIds.add(photo.getId() + "");
                } else {
                    ImageStore.ImageInfo imageInfo = new ImageStore.ImageInfo();
                    imageInfo.id = photo.getId();
                    imageInfo.image = photo.getResPath();
                    imageInfo.lastModified = photo.getCreateDate();
                    imageInfoList.add(imageInfo);
                }
            }
        }
        // The batch delete runs only when needed, and always before the connection is closed.
        if (deleteIds.size() > 0) {
            AlbumDBManager.deletePhotoList(context, deleteIds);
        }
        AlbumDBManager.closeDB(context);
        return imageInfoList;
    }

    /**
     * 删除默认我的相册相册list
     *
     * @param context
     * @param deleteImgs
     */
    public static void deleteDefaultMyAlbumList(Context context, List<ImageStore.ImageInfo> deleteImgs) {
        if (context != null && deleteImgs != null && deleteImgs.size() > 0) {
            // Each file is deleted first, then all rows are removed in one batch; ids lines up
            // with deleteImgs by index. The database is not opened for a null or empty list.
            int[] ids = new int[deleteImgs.size()];
            for (int i = 0; i < deleteImgs.size(); i++) {
                ImageStore.ImageInfo info = deleteImgs.get(i);
                AlbumFileUtils.deleteFile(info.image);
                ids[i] = info.id;
            }
            AlbumDBManager.connectDB(context);
            AlbumDBManager.deletePhotos(context, ids);
            AlbumDBManager.closeDB(context);
        }
    }

    /**
     * 在后台线程中把图片导出到系统相册
     *
     * @param context
     * @param exportImgs
     */
    public static void exportAlbumList(final Context context, final List<ImageStore.ImageInfo> exportImgs) {
        if (context != null && exportImgs != null && exportImgs.size() > 0) {
            Runnable exportTask = new Runnable() {
                @Override
                public void run() {
                    // The list is not copied and is read on the pool thread after this method
                    // returns. Entries with an empty image path are skipped.
                    for (ImageStore.ImageInfo info : exportImgs) {
                        if (!TextUtils.isEmpty(info.image)) {
                            //保存到系统相册中
                            AlbumFileUtils.fileCopyAndScanDuplicated(context, info.image);
                            //加入到系统相册的缓存中
                            PhotoStoreNew.addPhotoToSystemAlbum(context, info);
                        }
                    }
                }
            };
            ThreadPoolUtil.getInstance().addTaskInMyThPool(exportTask);
        }
    }


    public static void exportAlbumList2(Context context, List<ImageStore.ImageInfo> list) {
        // Hands the list to the FakeGlassLoading instance and shows it; this method itself copies
        // no files.
        FakeGlassLoading loading = FakeGlassLoading.getInstance(context, list);
        loading.show();
    }

}
