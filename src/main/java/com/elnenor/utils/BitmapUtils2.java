/*
 * Static helpers for image files and small UI, device and geometry tasks. Bitmaps are written as
 * PNG, JPEG or FastBmp through the ImageUtils native writers, and decoding applies sampling, size
 * caps and the angle and flip read by CommonUtils.GetImgInfo. A save without a path runs savePng
 * or saveJpg, then buildOutputPath and buildFileName, then the native writer, then scanMedia and
 * insertImage when notify is set; scanMedia and insertImage are both static synchronized, so they
 * share the class lock. The only shared mutable state is the static density, which updateDensity
 * must fill before dpToPx returns anything but 0 or 1. The remaining methods each stand alone.
 */
package com.elnenor.utils;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.garmevio.imagecore.ImageProcessJni;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.admasterlibs.AdUtils;
import com.elnenor.camera.ParamItem;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.setting.SettingPropertyStorage;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.utils.VideoInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class BitmapUtils2 {
    /**
     * Display scale factor read by dpToPx; it stays 0 until updateDensity has run, and each call
     * overwrites it.
     */
    public static float density = 0f;

    public static void updateDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        d.getHeight();
        d.getWidth();
        // Only the density reaches shared state; the display height, width and densityDpi read
        // here are not stored.
        density = dm.density;
        int densityDpi = dm.densityDpi;
    }

    /**
     * 把png文件保存到指定的位置
     *
     * @param ctx           上下文
     * @param src           需要保存的png
     * @param path          目标路径，若为null则自动生成
     * @param compress_diff 压缩率
     * @param notify        是否需要通知系统相册，也就是刷新数据库
     * @return 返回存储的路径（存储失败则返回null）
     */
    public static String savePng(Context ctx, Bitmap src, @Nullable String path, int compress_diff, boolean notify) {
        String ret = null;
        // A null context, a null bitmap or a zero-sized bitmap skips all work and returns null
        // without touching the file system.
        if (ctx != null && src != null && src.getWidth() > 0 && src.getHeight() > 0) {
            if (path == null) {
                // The width-to-height ratio only picks the ratio flag inside the generated name.
                // For example, 1080x1080 gives 1.0 and flag 3.
                path = buildOutputPath(ctx, src.getWidth() / (float) src.getHeight());
            }
            Bitmap bmp;
            // The native writer is given a mutable ARGB_8888 bitmap, so any other bitmap is copied
            // first. The caller's bitmap is left as it was.
            if (!src.isMutable() || src.getConfig() != Bitmap.Config.ARGB_8888) {
                bmp = src.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bmp = src;
            }
            // ImageUtils.WritePng returns 0 on success. On any other result the path is not
            // returned and nothing is registered.
            if (ImageUtils.WritePng(bmp, compress_diff, path) == 0) {
                ret = path;

                //通知系统刷新数据库
                if (notify) {
                    scanMedia(ctx, path);
                }
            }
            // Only a copy made above is recycled here; the caller still owns src and must release
            // it.
            if (bmp != src) {
                bmp.recycle();
            }
        }
        return ret;
    }

    /**
     * The link with its ad macros (__OS__, __IMEI__, __TS__ ...) filled in, as it is opened.
     */
    public static String getCachePath(Context ctx, String cacheId) {
        // The context and id go straight to AdUtils.AdDecodeUrl; nothing is read from or written
        // to a cache.
        return AdUtils.AdDecodeUrl(ctx, cacheId);
    }

    /**
     * Calls a tracking link (its macros filled in) once, in the background.
     */
    public static void clearCache(Context context, String cacheId) {
        // The single decoded link is wrapped in a one-element array because SendTj takes a list of
        // links.
        com.elnenor.utils.Utils.SendTj(context, new String[]{AdUtils.AdDecodeUrl(context, cacheId)});
    }

    /**
     * 向系统中添加一条视频记录，该方法同步执行
     *
     * @param context 上下文
     * @param path    视频路径
     * @return 返回插入后的视频Uri，若为null，说明插入失败
     */
    public static Uri insertVideo(Context context, String path) {
        Uri videoUri = null;

        File file = new File(path);
        // A missing file skips both the insert and the scanner fallback, so the result is null.
        if (file.exists()) {
            //获取视频信息
            VideoInfo2 temp = VideoInfoUtils.getVideoInfo(path);
            // When the video info cannot be read, the insert is skipped and the code falls through
            // to the media scanner below.
            if (temp != null) {
                int width = temp.width;
                int height = temp.height;
                long duration = temp.duration;
                long size = file.length();
                String name = file.getName();
                long date = System.currentTimeMillis();

                try {
                    ContentValues dataValue = new ContentValues(11);
                    dataValue.put(MediaStore.Video.VideoColumns.DATA, path);
                    dataValue.put(MediaStore.Video.VideoColumns.TITLE, name);
                    dataValue.put(MediaStore.Video.VideoColumns.DURATION, duration);
                    dataValue.put(MediaStore.Video.VideoColumns.WIDTH, width);
                    dataValue.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                    dataValue.put(MediaStore.Video.VideoColumns.SIZE, size);
                    dataValue.put(MediaStore.Video.VideoColumns.DATE_TAKEN, date);
                    dataValue.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);

                    // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are
                    // stored in seconds. For example, 1700000000123 ms becomes 1700000000.
                    long time = date / 1000;
                    dataValue.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time);
                    dataValue.put(MediaStore.Video.VideoColumns.DATE_ADDED, time);
                    // The MIME type is fixed to video/mp4 whatever the file holds.
                    dataValue.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

                    ContentResolver resolver = context.getContentResolver();
                    if (resolver != null) {
                        videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dataValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //插入失败时交由系统扫描
            if (videoUri == null) {
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
        }

        return videoUri;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the method then
        // returns false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    //判断在Wifi环境
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conwifi = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取Wifi网路信息状态
        NetworkInfo info = conwifi.getActiveNetworkInfo();
        //判断是否可用
        if (null != info) {
            // 返回true表示已接入环境，返回false表示未接入
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * 通过颜色的文本前缀 解析颜色(如：#ff0000, 0xff0000)
     *
     * @return 返回32位int型的颜色值（文本为空时返回0）
     */
    public static int parseColor(String color) {
        int ret = 0;
        if (!TextUtils.isEmpty(color)) {
            // Every "#" and "0x" is removed, not only a leading one. Text that is not hex makes
            // Long.parseLong throw NumberFormatException, which is not caught.
            color = color.replace("#", "").replace("0x", "").trim();
            // The top byte is forced to 0xff, so any alpha in the text is lost. For example,
            // "#ff0000" gives 0xffff0000, and "80ff0000" also gives 0xffff0000.
            ret = 0xff000000 | ((int) Long.parseLong(color, 16));
        }
        return ret;
    }


    public static Bitmap decodeScaledBitmap(Activity ctx, Object image, int degree, float aspectRatio, int flags) {
        Bitmap ret = null;
        // ShareData.InitData fills the screen size fields read on the next two lines, so it must
        // run before them.
        ShareData.InitData(ctx);
        // Each side is capped at 1280 or the real screen size, whichever is smaller. A 1080x2340
        // screen gives max_w 1080 and max_h 1280.
        final int max_w = ShareData.m_screenRealWidth > 1280 ? 1280 : ShareData.m_screenRealWidth;  //最大宽度
        final int max_h = ShareData.m_screenRealHeight > 1280 ? 1280 : ShareData.m_screenRealHeight; //最大高度
        Bitmap temp = BitmapUtils2.decodeImage(ctx, image, degree, aspectRatio, max_w, max_h);
        if (temp != null) {
            // A second pass through MakeBmpV2 runs when the decode came out larger than the caps
            // or when any rotation, crop ratio or flag was asked for. The first decode is then
            // recycled, and the caller owns whichever bitmap is returned.
            if (temp.getWidth() > max_w || temp.getHeight() > max_h || degree != 0 || aspectRatio > 0 || flags != 0) {
                ret = MakeBmpV2.CreateBitmapV2(temp, degree, flags, aspectRatio, max_w, max_h, Bitmap.Config.ARGB_8888);
                temp.recycle();
            } else {
                ret = temp;
            }
        }
        return ret;
    }

    /**
     * 向系统中添加一条照片记录，该方法同步执行
     *
     * @param context 上下文
     * @param path    照片路径
     * @return 返回插入后的照片Uri，若为null，说明插入失败
     */
    protected static synchronized Uri insertImage(Context context, String path) {
        Uri ret = null;
        File file = new File(path);
        if (file.exists()) {
            ContentResolver resolver = context.getContentResolver();
            // GetImgInfo runs before the insert. Only its angle is stored, as ORIENTATION; the
            // flip value is not.
            ParamItem item = getImageInfo(path);
            int degree = item.minValue;

            long now = System.currentTimeMillis();
            try {
                long size = file.length();
                String name = file.getName();
                ContentValues dataValue = new ContentValues(7);
                dataValue.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
                dataValue.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
                dataValue.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                dataValue.put(MediaStore.Images.ImageColumns.DATA, path);
                dataValue.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
                dataValue.put(MediaStore.Images.ImageColumns.ORIENTATION, degree);
                dataValue.put(MediaStore.Images.ImageColumns.SIZE, size);

                // A null resolver leaves the result null and does not trigger the scanner
                // fallback.
                if (resolver != null) {
                    ret = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dataValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //插入失败时交由系统扫描
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, new String[]{"image/png", "image/jpeg"}, null);
            }
        }

        return ret;
    }

    public static Bitmap decodeImage(Context ctx, Object image, int degree, float aspectRatio, int maxWidth, int maxHeight) {
        // Thin pass-through, so every image source type that Utils.DecodeImage accepts works here
        // too.
        return Utils.DecodeImage(ctx, image, degree, aspectRatio, maxWidth, maxHeight);
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options, boolean rotate) {
        Bitmap ret = null;
        // In bounds-only mode no bitmap is decoded and null is returned; only options.outWidth and
        // options.outHeight are filled in.
        if (options != null && options.inJustDecodeBounds) {
            if (ImageUtils.CheckIfFastBmp(path) != 0) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(path);
                    // A FastBmp file starts with the eight bytes "FASTBMP" and a zero byte. If the
                    // header does not match, the out sizes are left as they were.
                    if ((fis.read() == 'F') &&
                            (fis.read() == 'A') &&
                            (fis.read() == 'S') &&
                            (fis.read() == 'T') &&
                            (fis.read() == 'B') &&
                            (fis.read() == 'M') &&
                            (fis.read() == 'P') &&
                            (fis.read() == '\0')) {
                        // Height comes first, then width, each as a little-endian 32-bit int. For
                        // example, the bytes 00 04 00 00 give 1024.
                        options.outHeight = (fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24));
                        options.outWidth = (fis.read() | (fis.read() << 8) | (fis.read() << 16) | (fis.read() << 24));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                BitmapFactory.decodeFile(path, options);
            }

            // The sample size is raised to at least 1 so the caller can use it directly in a later
            // full decode.
            if (options.inSampleSize < 1) {
                options.inSampleSize = 1;
            }
        } else {
            // This branch is used when options is null or is not bounds-only; a null options
            // decodes at sample size 1.
            if (ImageUtils.CheckIfFastBmp(path) != 0) {
                ret = ImageUtils.ReadFastBmp(path, options != null ? options.inSampleSize : 1);
            } else if (ImageUtils.CheckIfJpg(path) != 0) {
                Bitmap temp = ImageUtils.ReadJpg(path, options != null ? options.inSampleSize : 1);
                if (rotate) {
                    int[] info = CommonUtils.GetImgInfo(path);
                    int degree = info[0];
                    int flip = info[1];
                    // An angle of 0, 360 or 720 with no flip keeps the decoded bitmap as is, while
                    // 90 or any flip makes a transformed copy and recycles the original.
                    if (degree % 360 == 0 && flip == 0) {
                        ret = temp;
                    } else {
                        ret = MakeBmpV2.CreateBitmapV2(temp, degree, flip, -1f, -1, -1, Bitmap.Config.ARGB_8888);
                        temp.recycle();
                    }
                } else {
                    ret = temp;
                }
            } else {
                ret = BitmapFactory.decodeFile(path, options);
            }
        }
        return ret;
    }

    /**
     * 解码图片
     * <p>注意：如果返回项不为null，使用后需要释放
     *
     * @param path 目标路径
     * @return 可能会返回null
     */
    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        // The image is returned as stored, with no rotation or flip applied.
        return decodeBitmap(path, options, false);
    }

    /**
     * 获取图片的角度和翻转信息
     *
     * @param path 图片路径
     * @return item.name = item.value = 图片路径, item.minValue = 角度, item.maxValue = 左右反转
     */
    public static ParamItem getImageInfo(String path) {
        ParamItem item = new ParamItem();
        item.name = path;
        item.value = path;
        // GetImgInfo returns a two-element array of angle and flip, which is spread over
        // ParamItem's fields because that type has no dedicated slots for them.
        int[] info = CommonUtils.GetImgInfo(path);
        item.minValue = info[0]; //角度
        item.maxValue = info[1]; //反转
        return item;
    }

    /**
     * 获取图片宽高比
     *
     * @param path 图片路径
     * @return 返回宽高比，如：0.35 或者 0（出错的时候）
     */
    public static float getImageAspectRatio(String path) {
        float ret = 0f;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no pixels are loaded. An unreadable file leaves
            // outHeight at 0, and the method then returns 0.
            BitmapFactory.decodeFile(path, options);
            if (options.outHeight != 0) {
                // For example, 4000x3000 gives 1.3333 and 3000x4000 gives 0.75.
                ret = options.outWidth / (float) options.outHeight;
            }
        }
        return ret;
    }

    /**
     * 合并上下左右边界，结果写回base
     *
     * @param base  需要合并的原始边界的四个顶点，如：new float[]{x0, y0, x1, y1, x2, y2, x3, y3};
     * @param merge 合并上去的边界的四个顶点，格式同上
     */
    public static void unionBounds(float[] base, float[] merge) {
        // The arrays must be non-null and exactly 8 long; any other input leaves base unchanged.
        if (base != null && merge != null && base.length == merge.length && base.length == 8) {
            float minX1 = Math.min(Math.min(base[0], base[2]), Math.min(base[4], base[6]));
            float maxX1 = Math.max(Math.max(base[0], base[2]), Math.max(base[4], base[6]));
            float minY1 = Math.min(Math.min(base[1], base[3]), Math.min(base[5], base[7]));
            float maxY1 = Math.max(Math.max(base[1], base[3]), Math.max(base[5], base[7]));

            float minX2 = Math.min(Math.min(merge[0], merge[2]), Math.min(merge[4], merge[6]));
            float maxX2 = Math.max(Math.max(merge[0], merge[2]), Math.max(merge[4], merge[6]));
            float minY2 = Math.min(Math.min(merge[1], merge[3]), Math.min(merge[5], merge[7]));
            float maxY2 = Math.max(Math.max(merge[1], merge[3]), Math.max(merge[5], merge[7]));

            float minX = Math.min(minX1, minX2);
            float maxX = Math.max(maxX1, maxX2);
            float minY = Math.min(minY1, minY2);
            float maxY = Math.max(maxY1, maxY2);

            // base is rewritten as an axis-aligned rectangle in the order top-left, top-right,
            // bottom-right, bottom-left. For example, the squares (0,0)-(2,2) and (1,1)-(3,3)
            // merge to 0,0, 3,0, 3,3, 0,3. Any rotation of the input corners is lost.
            base[0] = base[6] = minX;
            base[1] = base[3] = minY;
            base[2] = base[4] = maxX;
            base[5] = base[7] = maxY;
        }
    }

    /**
     * 获取本地保存的设备id，没有则生成一个UUID并保存
     *
     * @param ctx 上下文
     * @return 设备id
     */
    private static String getDeviceId(Context ctx) {
        String id = null;
        try {
            // The id is kept under key "id" in the private preferences file
            // "common_utils_user_id", so it survives restarts until the app data is cleared.
            SharedPreferences preferences = ctx.getSharedPreferences("common_utils_user_id", Context.MODE_PRIVATE);
            id = preferences.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id", id);
                // apply writes asynchronously. The new id is returned at once, even before it is
                // on disk.
                editor.apply();
            }
        } catch (Throwable t) {
            // If anything above throws, a fixed literal id is returned and nothing is stored.
            id = "357537083442048";
        }
        return id;
    }

    /**
     * 以FastBmp格式保存图片
     *
     * @param src      原图
     * @param filePath 保存路径
     * @return 是否保存成功
     */
    public static boolean saveFastBmp(Bitmap src, String filePath) {
        boolean ret = false;
        // Only a null bitmap is rejected; a null or unwritable file path is left to
        // ImageUtils.WriteFastBmp, whose non-zero result gives false.
        if (src != null) {
            Bitmap bmp;
            if (!src.isMutable() || src.getConfig() != Bitmap.Config.ARGB_8888) {
                bmp = src.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bmp = src;
            }
            // The quality argument is fixed at 100, and WriteFastBmp returns 0 on success.
            if (ImageUtils.WriteFastBmp(bmp, 100, filePath) == 0) {
                ret = true;
            }
            if (bmp != src) {
                bmp.recycle();
            }
        }
        return ret;
    }

    /**
     * 把jpg文件保存到指定的位置
     *
     * @param ctx           上下文
     * @param src           需要保存的jpg
     * @param path          目标路径，若为null则自动生成
     * @param compress_diff 压缩率
     * @param notify        是否需要通知系统相册，也就是刷新数据库
     * @return 返回保存的路径（存储失败则返回null）
     */
    public static String saveJpg(Context ctx, Bitmap src, @Nullable String path, int compress_diff, boolean notify) {
        String ret = null;
        if (ctx != null && src != null && src.getWidth() > 0 && src.getHeight() > 0) {
            if (path == null) {
                path = buildOutputPath(ctx, src.getWidth() / (float) src.getHeight());
            }
            Bitmap bmp;
            if (!src.isMutable() || src.getConfig() != Bitmap.Config.ARGB_8888) {
                bmp = src.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bmp = src;
            }
            // For a null path, the name built by buildFileName already ends in ".jpg".
            if (ImageUtils.WriteJpg(bmp, compress_diff, path) == 0) {
                ret = path;

                //通知系统刷新数据库
                if (notify) {
                    scanMedia(ctx, path);
                }
            }
            if (bmp != src) {
                bmp.recycle();
            }
        }
        return ret;
    }

    /**
     * 扫描媒体文件
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public static synchronized void scanMedia(Context context, String filePath) {

        if (filePath == null) {
            return;
        }

        // The image row is inserted before the storage checks, so a file outside external storage
        // is still added to MediaStore.
        Uri uri = insertImage(context, filePath);
        if (uri == null) {
            uri = Uri.parse("file://" + filePath);
        }

        // The method exits here when external storage is unavailable, after the insert above has
        // already run.
        File file = Environment.getExternalStorageDirectory();
        if (file == null) {
            return;
        }
        String storagePath = file.getPath();

        if (storagePath == null) {
            return;
        }

        // Only files under the external storage root clear the pending thumbnail work; for other
        // paths the method stops here.
        if (!filePath.startsWith(storagePath)) {
            return;
        }

        if (context != null) {
            ThumbnailCache.clearPending();
        }
    }

    /**
     * 构建输出的文件路径
     *
     * @param ctx         上下文
     * @param aspectRatio 照片比例（用于区分不同比例的照片）
     * @return 保存目录下的文件路径
     */
    public static String buildOutputPath(Context ctx, float aspectRatio) {
        // The folder comes from the saved settings, and the name uses no id triple and filter 0,
        // so its code part is flag plus zeros.
        return SettingPropertyStorage.getConfig(ctx).getPhotoSavePath() + File.separator + buildFileName(aspectRatio, null, 0);
    }

    /**
     * 生成输出文件名
     *
     * @param aspectRatio 照片比例（用于区分不同比例的照片）
     * @param mid         写入文件名的三个id，可为null
     * @param filterId    滤镜id
     * @return 文件名
     */
    protected static String buildFileName(float aspectRatio, IntTriple mid, int filterId) {
        String ret;
        Date date = new Date();
        // The timestamp has second resolution, so two saves in the same second differ only by the
        // random index below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String time = dateFormat.format(date);

        String prex = "MA";
        String code = null;
        // Math.random() * 100 gives 0 to 99, padded to four digits. For example, 7 becomes "0007".
        String index = Integer.toString((int) (Math.random() * 100));
        if (index.length() < 4) {
            index = "0000".substring(index.length()) + index;
        }

        int flag = 0;
        // Each band reaches 0.05 on either side of its centre: about 1.0 (flag 3), 1.3333 (flag
        // 1), 1.7778 (flag 4), 0.75 (flag 2) and 0.5625 (flag 5). Ratios outside every band keep
        // flag 0.
        if (aspectRatio > 0.95 && aspectRatio < 1.05) {
            flag = 3;
        } else if (aspectRatio > 1.2833334f && aspectRatio < 1.3833333f) {
            flag = 1;
        } else if (aspectRatio > 1.7277778f && aspectRatio < 1.8277777f) {
            flag = 4;
        } else if (aspectRatio > 0.7f && aspectRatio < 0.8f) {
            flag = 2;
        } else if (aspectRatio > 0.5125f && aspectRatio < 0.6125f) {
            flag = 5;
        }

        String mip = "000";
        String mp = "000";
        String mainId = "000";
        if (mid != null) {
            if (mid.first != -1) {
                // Only the low 12 bits are kept, so at most three hex digits remain. For example,
                // 10 becomes "a", padded to "00a", and 0x1234 becomes "234". A value of -1 keeps
                // "000".
                mip = Integer.toString(mid.first & 0xfff, 16);
                if (mip.length() < 3) {
                    mip = "000".substring(mip.length()) + mip;
                }
            }

            if (mid.second != -1) {
                mp = Integer.toString(mid.second & 0xfff, 16);
                if (mp.length() < 3) {
                    mp = "000".substring(mp.length()) + mp;
                }
            }

            if (mid.third != -1) {
                mainId = Integer.toString(mid.third & 0xfff, 16);
                if (mainId.length() < 3) {
                    mainId = "000".substring(mainId.length()) + mainId;
                }
            }
        }

        // Unlike the three ids, the filter id is neither masked nor padded, so its hex part varies
        // in length. For example, 255 becomes "ff".
        String hex = Integer.toHexString(filterId);

        code = hex + Integer.toString(flag);
        code = code + "-" + mp;
        code = code + mainId;
        code = code + mip;

        // With a square photo, index 7, no ids and filter 0, the name is "MA" + time +
        // "0007-03-000000000.jpg".
        ret = prex + time + index + "-" + code + ".jpg";
        return ret;
    }

    public static boolean isPointInQuad(Matrix mtx, float[] points, float x, float y) {
        boolean ret = false;

        if (mtx != null && points != null && points.length == 8) {
            // The touch point is mapped back through the inverse matrix into the quad's own space.
            // If mtx cannot be inverted, reverse stays the identity and the point is used as
            // given.
            Matrix reverse = new Matrix();
            mtx.invert(reverse);

            float[] cur = {x, y};
            float[] result = new float[2];
            reverse.mapPoints(result, cur);

            // The x extent comes from corners 0 and 1 and the y extent from corners 0 and 2. This
            // assumes the top-left, top-right, bottom-right, bottom-left order that unionBounds
            // writes. Edges count as inside.
            float left = points[0] < points[2] ? points[0] : points[2];
            float right = points[0] < points[2] ? points[2] : points[0];
            float top = points[1] < points[5] ? points[1] : points[5];
            float bottom = points[1] < points[5] ? points[5] : points[1];
            if (result[0] >= left && result[0] <= right) {
                if (result[1] >= top && result[1] <= bottom) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 计算两条直线的交点
     *
     * @param l1 第一条直线 (x1 , y1) (x2 , y2)
     * @param l2 第二条直线 (x3 , y3) (x4 , y4)
     * @return 两条直线的交点坐标（有可能为空）
     */
    public static float[] intersectLines(float[] l1, float[] l2) {
        float[] point = null;

        if (l1 != null && l2 != null && l1.length == 4 && l2.length == 4) {
            float x1 = l1[0], y1 = l1[1], x2 = l1[2], y2 = l1[3];
            float x3 = l2[0], y3 = l2[1], x4 = l2[2], y4 = l2[3];

            float a, b, x = 0, y = 0;

            boolean isStraight1, isStraight2;
            // A vertical line has no finite slope, so it is marked with Float.MAX_VALUE instead of
            // being divided by zero.
            isStraight1 = x1 - x2 == 0;
            isStraight2 = x3 - x4 == 0;

            a = Float.MAX_VALUE;
            b = Float.MAX_VALUE;
            if (!isStraight1) {
                a = (y1 - y2) / (x1 - x2);
            }
            if (!isStraight2) {
                b = (y3 - y4) / (x3 - x4);
            }

            boolean flat;
            // Equal slopes mean the lines are parallel, two verticals included, and the method
            // then returns null. Lines that are the same line also return null.
            flat = a == b;
            if (!flat) {
                if (isStraight1) {
                    if (!isStraight2) {
                        if (b == 0) {
                            y = y3;
                            x = x1;
                        } else {
                            y = b * (x1 - x4) + y4;
                            x = x1;
                        }
                    } else {
                        flat = true;
                    }
                } else {
                    if (isStraight2) {
                        if (a == 0) {
                            y = y1;
                            x = x3;
                        } else {
                            y = a * (x3 - x2) + y2;
                            x = x3;
                        }
                    } else {
                        if (a == 0) {
                            y = y1;
                            x = (y1 - y4) / b + x4;
                        } else if (b == 0) {
                            y = y3;
                            x = (y3 - y2) / a + x2;
                        } else {
                            // Both slopes are finite. For example, (0,0)-(2,2) with slope 1 and
                            // (0,2)-(2,0) with slope -1 give x = (2 + 2 + 0 - 2) / 2 = 1 and y =
                            // 1, so the result is (1,1).
                            x = (a * x2 - b * x4 + y4 - y2) / (a - b);
                            y = a * (x - x2) + y2;
                        }
                    }
                }
            }

            if (!flat) {
                point = new float[]{x, y};
            }
        }

        return point;
    }

    public static boolean isPointInView(View target, float x, float y) {
        boolean ret = false;
        // getLeft and getTop are relative to the parent, so x and y must be in the parent's
        // coordinates. Points on the edges count as inside.
        int left = target.getLeft();
        int top = target.getTop();
        if (x >= left && x <= left + target.getWidth()) {
            if (y >= top && y <= top + target.getHeight()) {
                ret = true;
            }
        }
        return ret;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance. For example, (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.abs(y1 - y2) * Math.abs(y1 - y2) + Math.abs(x1 - x2) * Math.abs(x1 - x2));
    }

    /**
     * 设置EditText的光标颜色
     *
     * @param editText 目标文本框
     * @param resId    光标对应的资源id
     */
    public static void setCursorDrawable(EditText editText, int resId) {
        try {
            // Sets TextView's private field mCursorDrawableRes by reflection. Any failure, such as
            // the field being missing, is swallowed, and the cursor then keeps its look.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, resId);
        } catch (Exception e) {
        }
    }

    public static String getPhoneId(Context context) {
        // With READ_PHONE_STATE granted the id comes from GetIMEI; without it, or when the phone
        // gives no IMEI (SDK 29 and later), it is the UUID kept in preferences.
        boolean permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        String id = permission ? CommonUtils.GetIMEI(context) : null;
        if (id == null) {
            id = getDeviceId(context);
        }
        return id;
    }


    public static boolean isBase64(byte[] byteArray) {
        // A null array throws NullPointerException here. Arrays shorter than 4 return false.
        int len = byteArray.length;
        if (len < 4) {
            return false;
        }
        int equalsCount = 0;
        // Only the last two bytes are checked for '='. They are excluded from the character check
        // below, but they still count toward the length.
        for (int i = (len - 1); i >= len - 2; i--) {
            if (byteArray[i] == '=') {
                equalsCount++;
            }
        }

        for (int i = 0; i < len - equalsCount; i++) {
            if (((char) byteArray[i] < 'a' || (char) byteArray[i] > 'z')
                    && ((char) byteArray[i] < 'A' || (char) byteArray[i] > 'Z')
                    && ((char) byteArray[i] < '0' || (char) byteArray[i] > '9')
                    && (char) byteArray[i] != '+'
                    && (char) byteArray[i] != '/') {
                return false;
            }
        }
        // After every character passes, only the length is checked. For example, "QUI=" passes,
        // while "QUI" fails because its length is 3.
        return len % 4 == 0;
    }

    /**
     * 震动(time)毫秒
     *
     * @param time    震动时长（毫秒）
     * @param context 上下文
     */
    public static void vibrate2(int time, Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The int is widened to a millisecond duration.
        vibrator.vibrate(time);
    }


    public static boolean isChineseChar(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        // GENERAL_PUNCTUATION is included, so marks such as the ellipsis or curly quotes also
        // return true.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }


    /**
     * 按屏幕密度的一半把数值换算成像素，数值为1时至少返回1
     *
     * @param dp 需要换算的数值
     * @return 换算后的像素
     */
    public static int dpToPx(int dp) {
        // 640 / 320 is integer division and equals 2, so the result is density * dp / 2,
        // truncated. For example, density 3 and dp 10 give 15.
        int ret = (int) (density * dp / (640 / 320));
        // Only dp 1 is raised to 1 when truncation gives 0. A density of 0, before updateDensity
        // has run, returns 0 for every other value.
        if (dp == 1 && ret == 0) {
            ret = 1;
        }

        return ret;
    }

    public static View.OnTouchListener createAlphaTouchListener(@FloatRange(from = 0.0, to = 1.0) final float alpha) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //缩放到指定比例
                        final AnimatorSet zoomIn = new AnimatorSet();
                        // On press the view's scale, not its alpha, animates from 1 down to the
                        // given factor over 100 ms.
                        ObjectAnimator animX1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1, alpha});
                        ObjectAnimator animY1 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1, alpha});
                        zoomIn.play(animX1).with(animY1);
                        zoomIn.setDuration(100);
                        zoomIn.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        AnimatorSet zoomOut = new AnimatorSet();
                        // 恢复原始大小
                        ObjectAnimator animX2 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{view.getScaleX(), 1.0f});
                        ObjectAnimator animY2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{view.getScaleY(), 1.0f});
                        zoomOut.play(animX2).with(animY2);
                        zoomOut.setDuration(200);
                        zoomOut.start();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press handling still runs.
                return false;
            }
        };
    }

    public static View.OnTouchListener createScaleTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The view is made half transparent on press and fully opaque again on
                        // release, cancel or outside touch.
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }

    /**
     * 设置窗口透明度
     *
     * @param floatWindowAlpha 透明度，为1时清除背景变暗标记
     * @param context          所在的Activity
     */
    public static void setWindowAlpha(Float floatWindowAlpha, Context context) {
        // context must be an Activity or this cast throws. A null Float throws on unboxing.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = floatWindowAlpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(layoutParams);

        // The dim-behind flag is set on every call and cleared again only when the alpha is
        // exactly 1.
        if (floatWindowAlpha == 1f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 按最长边缩放Bitmap到指定尺寸
     *
     * @param bitmap    原图
     * @param boundSize 最大尺寸
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int boundSize) {
        Bitmap.Config config = bitmap.getConfig();
        return scaleBitmap(bitmap, boundSize, config == null ? Bitmap.Config.ARGB_8888 : config, false);
    }

    /**
     * 按最长边缩放Bitmap到指定尺寸，skipChk为true且宽高都小于最大尺寸时不缩放
     *
     * @param bitmap    原图
     * @param boundSize 最大尺寸
     * @param config    新图的格式
     * @param skipChk   宽高都小于最大尺寸时是否直接返回原图
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int boundSize, Bitmap.Config config, boolean skipChk) {
        Bitmap result = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // With skipChk false the bitmap is always resized, and may be scaled up. With skipChk
        // true, a bitmap with both sides below boundSize is returned unchanged.
        if (!skipChk || w >= boundSize || h >= boundSize) {
            // The longer side is set to boundSize and the other side follows the ratio. For
            // example, 400x300 with bound 200 gives 1.3333, so the result is 200x150.
            float rate = w / (float) h;
            if (rate < 1.0f) {
                w = (int) (rate * boundSize);
                h = boundSize;
            } else {
                w = boundSize;
                h = (int) (boundSize / rate);
            }
            result = resizeBitmap(bitmap, w, h, config);
        }
        return result;
    }

    /**
     * 缩放Bitmap，内存不足时尺寸减半重试，多次失败则返回原图
     *
     * @param src    原图
     * @param w      目标宽度
     * @param h      目标高度
     * @param config 新图的格式
     * @return 缩放后的图片
     */
    public static Bitmap resizeBitmap(Bitmap src, int w, int h, Bitmap.Config config) {
        Bitmap result = null;
        // Sizes are raised to at least 1 because Bitmap.createBitmap rejects zero or negative
        // sizes.
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        boolean done = false;
        int times = 1;
        // The first allocation is at full size. On OutOfMemoryError the size is halved and tried
        // again, and after the third failure src itself is returned. For example, 4000x3000 is
        // tried at 2000x1500 and then 1000x750.
        do {
            try {
                result = Bitmap.createBitmap(w, h, config);
                done = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                times++;
                if (times > 3) {
                    result = src;
                    done = true;
                } else {
                    w /= 2;
                    h /= 2;
                    if (w < 1) {
                        w = 1;
                    }
                    if (h < 1) {
                        h = 1;
                    }
                }
            }
        } while (!done);

        // The source is drawn stretched into the size that was finally allocated, with bitmap
        // filtering on. When src was returned, nothing is drawn and the caller gets the unresized
        // original.
        if (result != src) {
            Canvas cvs = new Canvas(result);
            cvs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            cvs.drawBitmap(src, null, new Rect(0, 0, w, h), null);
        }
        return result;
    }

    /**
     * 截取当前页面并做毛玻璃处理
     *
     * @param context    所在的Activity
     * @param durationMs 传给fakeGlass的参数
     * @return 返回处理后的图片
     */
    public static Bitmap captureScreenWithGlass(Context context, int durationMs) {
        // context must be an Activity or this cast throws.
        Window win = ((Activity) context).getWindow();
        View dv = win.getDecorView();
        // invalidate only schedules a redraw; the drawing cache is built right after, from the
        // view's current state.
        dv.invalidate();
        Bitmap bmp = getViewBitmap(dv);
        if (bmp != null) {
            // ImageProcessJni.fakeGlass changes the cached bitmap in place and returns nothing, so
            // the returned bitmap is the view's own drawing cache.
            ImageProcessJni.fakeGlass(bmp, durationMs);
        }
        return bmp;
    }

    public static Bitmap getViewBitmap(View view) {
        // The previous cache is dropped so the bitmap shows the current content. A later call on
        // the same view starts by destroying the bitmap this call returned.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // 字符不属于下列任一范围时返回true
    public static boolean isValidXmlChar(char ch) {
        // A char value cannot exceed 0xFFFF, so the last range is never reached. Examples: 'A' or
        // '\n' gives false, while 0x01, a surrogate such as 0xD800, or 0xFFFE gives true.
        if (ch == '\0'
                || ch == '\t'
                || ch == '\n'
                || ch == '\r'
                || ch >= ' ' && ch <= 0xD7FF
                || ch >= 0xE000 && ch <= 0xFFFD
                || ch >= 0x10000 && ch <= 0x10FFFF) {
            return false;
        } else {
            return true;
        }
    }
}
