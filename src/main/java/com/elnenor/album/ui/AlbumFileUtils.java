/*
 * Copies files into the camera folder or a given folder under names that do not collide, saves and
 * watermarks bitmaps, and deletes file trees. createUniqueFile is the shared naming step: each
 * copy or save path first asks it for a free destination, then copyFile or BitmapUtils2.saveJpg
 * writes there. The album imports also call BitmapUtils2.scanMedia so the system gallery sees the
 * new file. The methods at the end only forward to these helpers.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.tianutils.CommonUtils;

import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AlbumFileUtils {
    /**
     * 创建文件，图片文件名相同时，会重命名发法是：文件名改为filenname(x).
     *
     * @param directory 文件路径
     * @param filename  文件名
     * @param fileSize  文件大小
     */
    public static File createUniqueFile(String directory, String filename, long fileSize) {
        // Makes sure the directory exists before probing names in it; the first candidate is the
        // name unchanged.
        CommonUtils.MakeFolder(directory);
        File file = new File(directory, filename);
        // extract extension
        String fn, ext;
        int dot = filename.lastIndexOf('.');
        // A dot counts as an extension separator only when something follows it: "a.png" gives "a"
        // and "png", while "a" or "a." keep the whole name as the base and fall back to "jpg".
        if ((dot > -1) && (dot < (filename.length() - 1))) {
            fn = filename.substring(0, dot);
            ext = filename.substring(dot + 1);
        } else {
            fn = filename;
            ext = "jpg";
        }
        // add count to filename if needed
        int count = 1;
        // Counts up until a name is free, e.g. with "a.png" and "a(1).png" both present this
        // returns "a(2).png".
        while (file.exists()) {
            file = new File(directory, fn + "(" + (count++) + ")." + ext);
        }
        return file;
    }


    public static void importFile(Context context, String picPath) {
        importFileToAlbum(context, picPath);
    }

    public static void copyFile(File src, File des) {
        FileChannel in = null;
        FileChannel out = null;
        // transferTo copies the whole source in one call; an IOException is printed and not
        // rethrown, so the caller carries on as if the copy had succeeded.
        try {
            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(des).getChannel();
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 导入专用方法：导入文件，如果存相机文件夹不存在，创建相机文件夹。
     * 然后根据文件名，创建新的文件，把文件复制到新创建的文件中
     *
     * @return 返回复制文件的路径
     */
    public static String importFileToAlbum(Context context, String filePath) {
        // The source's own file name seeds the destination name in the camera folder; the returned
        // path is the new copy, not the source.
        File srcFile = new File(filePath);
        File dstFile = createUniqueFile(StoragePaths.getCameraFolder(), srcFile.getName(), srcFile.length());
        if (dstFile != null) {
            copyFile(srcFile, dstFile);
            //把文件扫描到系统相册
            BitmapUtils2.scanMedia(context, dstFile.getAbsolutePath());
            return dstFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 保存bitmap到指定文件夹
     *
     * @param context    上下文
     * @param bitmap     要保存的bitmap
     * @param oldData    原始数据信息
     * @param outDirPath 输出文件夹路径
     * @return 返回保存的路径
     */
    public static String saveBitmapToFolder(Context context, Bitmap bitmap, String oldData, String outDirPath, boolean needScanImage) {
        //param判断
        if (context == null || TextUtils.isEmpty(oldData) || TextUtils.isEmpty(outDirPath)) {
            return null;
        }
        File old = new File(oldData);
        // Only the name of oldData is used, to name the output; the bitmap is what gets written,
        // as a JPEG at quality 100.
        File dst = createUniqueFile(outDirPath, old.getName(), old.length());
        if (dst != null) {
            return BitmapUtils2.saveJpg(context, bitmap, dst.getAbsolutePath(), 100, needScanImage);
        }
        return null;
    }

    public static Bitmap addWatermark(Context context, Bitmap bitmap, int select) {
        if (bitmap != null && context != null) {
            // Works on a mutable ARGB_8888 copy so the caller's bitmap is left untouched; select 0
            // uses the default watermark drawable, any other value looks one up by name, e.g. 3
            // gives "ic_watermark_big_3".
            Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap waterbg = BitmapUtils2.decodeImage(context,
                    select != 0 ? context.getResources().getIdentifier(
                            "ic_watermark_big_" + select, "drawable", context.getPackageName()) :
                            R.drawable.ic_watermark_big, 0, -1, -1, -1);
            Bitmap newBm = BitmapCropHelper.drawOverlayBitmap(bitmap2, waterbg, false);
            // The overlay helper may return a different bitmap, in which case the intermediate
            // copy is recycled; the caller owns whatever is returned.
            if (newBm != bitmap2) {
                bitmap2.recycle();
            }
            return newBm;
        }
        return null;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param path(文件夹/文件)所在目录
     */
    public static boolean deleteRecursive(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File fp = new File(path);
        // Children go first because a directory can only be deleted once empty; only the result
        // for the top-level path is returned.
        if (fp.isDirectory()) {
            String[] tmpFile = fp.list();
            for (int i = 0; i < tmpFile.length; i++) {
                deleteRecursive(path + File.separator + tmpFile[i]);
            }
        }
        return fp.delete();
    }
    /**
     * The following methods only forward to the helpers above; justCopyPictureDuplicated copies
     * into dir under a unique name without a media scan.
     */
    public static boolean deleteFile(String path) { return deleteRecursive(path); }
    public static String exportFile(Context context, String path) { return importFileToAlbum(context, path); }
    public static String fileCopyAndScanDuplicated(Context context, String path) { return importFileToAlbum(context, path); }
    public static String fileCopyScanAndInsertDuplicated(Context context, String path) { return importFileToAlbum(context, path); }
    public static String saveBitmapDuplicated(Context c, Bitmap b, String old, String dir, boolean scan) { return saveBitmapToFolder(c, b, old, dir, scan); }
    public static String justCopyPictureDuplicated(Context c, String src, String dir) { File s = new File(src), d = createUniqueFile(dir, s.getName(), s.length()); copyFile(s, d); return d.getAbsolutePath(); }
}
