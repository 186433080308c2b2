/*
 * Static helpers for the album and camera screens: finding the newest media file, turning the
 * cmr_watermark setting into an enum or a decoded drawable, capturing views as bitmaps, snapping
 * image ratios and detecting GIF files. getStandardRatio and getRatioType share the same snapping
 * rules, and both round through roundFloat first. loadWatermarkedBitmap chains decoding, an
 * optional rebuild driven by image info, and watermarking. When the watermark step returns a new
 * bitmap, it recycles the pre-watermark one. The class keeps no state, so settings and files are
 * read again on every call.
 */
package com.elnenor.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.album.ui.TipDialog2;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;

import java.math.BigDecimal;

public class AlbumHelper {

    /**
     * 获取相册中最新照片
     *
     * @param context
     * @return
     */
    public static String getSelectedPhotoPath(Context context) {
        if (null == context) return null;
        String path = null;
        // Returns null unless storage access is permitted, the loader has a latest entry, that
        // entry's source path is non-empty and the file still exists on disk.
        if (MediaAlbumLoader.isStoragePermitted()) {
            ThumbnailCache.ThumbEntry entry = MediaAlbumLoader.getInstance(context).getLatestMedia();
            if (entry != null && !TextUtils.isEmpty(entry.sourcePath) && FileUtils2.exists(entry.sourcePath)) {
                path = entry.sourcePath;
            }
        }
        return path;
    }

    /**
     * 得到状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Context activity) {
        int result = -1;
        // Looks up the platform's status_bar_height dimension by name. When the identifier comes
        // back as 0, the method returns -1 instead of a height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 水印类型
     */
    public static StatEnumUtils.WatermarkLogoType getWatermarkLogoType(Context context) {
        String value = SettingCache.getValue(context, "cmr_watermark");
        // An empty value or "0" maps to logo_0000, and "1" through "8" map to the matching logo
        // enum. Any other string, such as "9" or "abc", also falls back to logo_0000.
        if (!TextUtils.isEmpty(value) && (TextUtils.isEmpty(value) || !value.equals("0"))) {
            if (value.equals("1"))
                return StatEnumUtils.WatermarkLogoType.logo_0001;
            if (value.equals("2"))
                return StatEnumUtils.WatermarkLogoType.logo_0002;
            if (value.equals("3"))
                return StatEnumUtils.WatermarkLogoType.logo_0003;
            if (value.equals("4"))
                return StatEnumUtils.WatermarkLogoType.logo_0004;
            if (value.equals("5"))
                return StatEnumUtils.WatermarkLogoType.logo_0005;
            if (value.equals("6"))
                return StatEnumUtils.WatermarkLogoType.logo_0006;
            if (value.equals("7"))
                return StatEnumUtils.WatermarkLogoType.logo_0007;
            if (value.equals("8"))
                return StatEnumUtils.WatermarkLogoType.logo_0008;
            else return StatEnumUtils.WatermarkLogoType.logo_0000;
        } else return StatEnumUtils.WatermarkLogoType.logo_0000;
    }

    /**
     * 获取用户操作的水印    //默认是7号水印
     */
    public static Bitmap getWatermarkBitmap(Context context) {
        Bitmap bitmap = null;
        String value = SettingCache.getValue(context, "cmr_watermark");
        // The drawable name is built from the setting text, so "3" resolves ic_watermark_big_3.
        // "0" resolves the none variant, and an unset value falls back to number 7.
        if (!TextUtils.isEmpty(value) && !value.equals("0")) {
            bitmap = BitmapUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_" + value, "drawable", context.getPackageName()), 0, -1.0f, -1, -1);
        } else if (!TextUtils.isEmpty(value) && value.equals("0")) {
            bitmap = BitmapUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_none", "drawable", context.getPackageName()), 0, -1.0f, -1, -1);
        } else if (TextUtils.isEmpty(value)) {
            bitmap = BitmapUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_" + 7, "drawable", context.getPackageName()), 0, -1.0f, -1, -1);
        }
        return bitmap;
    }

    /**
     * 显示提示框
     *
     * @param context
     */
    public static void showAlbumDialog(Context context) {
        if (null == context) return;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // Dialog type 2 is shown while storage is not permitted, and type 1 once it is.
        if (!MediaAlbumLoader.isStoragePermitted()) {
            TipDialog2.create((Activity) context, 2).show();
        } else {
            TipDialog2.create((Activity) context, 1).show();
        }
    }

    /**
     * 获取标准比例
     *
     * @param width
     * @param height
     * @return
     */
    public static float getStandardRatio(int width, int height) {
        // Width over height is rounded to two places, then snapped to 1, 0.75 or 4/3 when within
        // 0.03 of one of them; otherwise the result is -1. For 1440x1080, the ratio 1.33 is within
        // 0.0034 of 4/3, so 4/3 comes back; 1080x1920 gives 0.56 and returns -1. A height of 0
        // yields an infinite or NaN float, which the BigDecimal constructor in roundFloat rejects
        // with NumberFormatException.
        float ratio = roundFloat(width * 1.0f / height * 1.0f, 2);
        float standard = -1;
        if (Math.abs(ratio - 1.0f) < 0.03)
            standard = 1.0f;
        else if (Math.abs(ratio - 0.75f) < 0.03)
            standard = 0.75f;
        else if (Math.abs(ratio - 4.0f / 3.0f) < 0.03)
            standard = 4.0f / 3.0f;
        if (standard == -1)
            return -1;
        else
            return standard;
    }

    /**
     * 截取View视图
     *
     * @param v
     * @return
     */
    public static Bitmap captureView(View v) {
        Bitmap returnBme = null;
        if (null != v) {
            // The view owns its drawing-cache bitmap, and destroyDrawingCache releases it. So a
            // mutable ARGB_8888 copy is taken first, giving the caller a bitmap that survives the
            // cleanup. Null comes back if the view is null or produced no cache.
            v.buildDrawingCache();
            Bitmap bitmap = v.getDrawingCache();
            if (null != bitmap) {
                returnBme = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            v.destroyDrawingCache();
        }
        return returnBme;
    }

    /**
     * 截屏 得到当前Activity的视图
     *
     * @param activity
     * @return
     */
    public static Bitmap captureActivityScreen(Activity activity) {
        Bitmap bmp = null;
        //View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

//        获取状态栏高度
        if (null != b1) {
            int statusBarHeight = getStatusBarHeight(activity);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // The decor view's cache is cropped to the display size minus the status bar, starting
            // just below the bar. For example, a 1080x2340 display with a 63-pixel bar yields a
            // 1080x2277 bitmap taken from y=63. If the display is larger than the captured bitmap
            // in either dimension, no crop is made and null is returned.
            if (mDisplayMetrics.widthPixels <= b1.getWidth() && mDisplayMetrics.heightPixels <= b1.getHeight())
                bmp = Bitmap.createBitmap(b1, 0, statusBarHeight, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels - statusBarHeight);
        }
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 从本地路径加载图片和水印，这里统一添加的逻辑。 合理利用内存。
     *
     * @param context
     * @param path
     * @return
     */
    public static Bitmap loadWatermarkedBitmap(Context context, Object path) {
        // The source is typed as Object, so it can be anything BitmapUtils2 accepts. The
        // image-info step runs only for String paths. When the first entry of that info is
        // non-zero, the bitmap is rebuilt as ARGB_8888 through MakeBmpV2.
        Bitmap bitmap = BitmapUtils2.decodeImage(context, path, 0, -1.0f, -1, -1);
        if (path instanceof String) {
            int[] img = CommonUtils.GetImgInfo((String) path);
            if (img[0] != 0) {
                //图片旋转
                bitmap = MakeBmpV2.CreateBitmapV2(bitmap, img[0], 0, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
            }
        }
        String watermark = SettingCache.getValue(context, "cmr_watermark");
        // The setting goes straight to Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. When addWatermark returns a different bitmap, the source is
        // recycled to release its pixels. When it returns the same instance, that instance is
        // returned untouched.
        if (!TextUtils.isEmpty(watermark) && !watermark.equals("0") && bitmap != null) {
            Bitmap newBmp = AlbumFileUtils.addWatermark(context, bitmap, Integer.parseInt(watermark));
            if (newBmp != bitmap) {
                bitmap.recycle();
                return newBmp;
            } else {
                return bitmap;
            }
        } else {
            return bitmap;
        }
    }

    /**
     * 获取图片比例，与标准比例不同
     *
     * @param width
     * @param height
     * @return
     */
    public static float getRatioType(int width, int height) {
        // Uses the same rounding and 0.03 snapping as getStandardRatio. When no standard matches,
        // it returns the rounded ratio instead of -1, so 1080x1920 gives 0.56.
        float ratio = roundFloat(width * 1.0f / height * 1.0f, 2);
        float standard = -1;
        if (Math.abs(ratio - 1.0f) < 0.03)
            standard = 1.0f;
        else if (Math.abs(ratio - 0.75f) < 0.03)
            standard = 0.75f;
        else if (Math.abs(ratio - 4.0f / 3.0f) < 0.03)
            standard = 4.0f / 3.0f;
        if (standard == -1) {
            return ratio;
        } else {
            return standard;
        }
    }

    /**
     * 保留小数点
     *
     * @param value
     * @param scale
     * @return
     */
    public static float roundFloat(float value, int scale) {
        // new BigDecimal takes the exact binary value of the float, and HALF_UP rounding works on
        // that value. The result is narrowed back to float, so 0.56 comes out as the nearest
        // float, not an exact decimal.
        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();

    }

    public static StatEnumUtils.BlogType getBlogType(int type) {
        StatEnumUtils.BlogType msgType = null;
        // Codes 1 through 8 map to the share targets named in the enum. Any other code leaves
        // msgType null, so callers receive null.
        switch (type) {
            case 1://朋友圈
                msgType = StatEnumUtils.BlogType.朋友圈;
                break;
            case 2://微信好友
                msgType = StatEnumUtils.BlogType.微信好友;
                break;
            case 3://微博
                msgType = StatEnumUtils.BlogType.微博;
                break;
            case 4://QQ空间
                msgType = StatEnumUtils.BlogType.QQ空间;
                break;
            case 5://QQ好友
                msgType = StatEnumUtils.BlogType.QQ好友;
                break;
            case 6://instagram
                msgType = StatEnumUtils.BlogType.instagram;
                break;
            case 7://twitter
                msgType = StatEnumUtils.BlogType.twitter;
                break;
            case 8://在一起
                msgType = StatEnumUtils.BlogType.在一起;
                break;
        }
        return msgType;
    }

    /**
     * 判断是否是GIF文件
     *
     * @param path
     * @return
     */
    public static boolean isGifFile(String path) {
        if (!TextUtils.isEmpty(path) && FileUtils2.exists(path)) {
            // Empty paths and paths to missing files return false. The extension check matches
            // only all-lower or all-upper .gif, so spellings such as .Gif fall through to the
            // header check.
            if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                return true;
            } else {
                //先读取图片的bounds,然后通过其type字段判断其是否时gif格式，效率高
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill in only the size and mime type, without
                // allocating pixels. A null or empty outMimeType, as from an undecodable file,
                // yields false.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                if (TextUtils.isEmpty(opt.outMimeType))
                    return false;

                else if (opt.outMimeType.equals("image/gif") || opt.outMimeType.equals("image/GIF"))
                    return true;

                else
                    return false;
            }
        } else {
            return false;
        }
    }

}
