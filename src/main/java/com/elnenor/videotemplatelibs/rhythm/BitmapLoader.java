package com.elnenor.videotemplatelibs.rhythm;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * limit caps both width and height before the memory check. The same sizing steps are repeated
     * in each of the three branches.
     */
    public static Bitmap loadBitmap(Activity activity, Object img, int limit){
        Bitmap bitmap = null;
        if(activity != null && img != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Starts at 1 so that the memory estimate below divides by 1 when the image already
            // fits within limit.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            if(img instanceof String) {
                String path = (String) img;
                if (path.startsWith("file:///android_asset/")) {
                    AssetManager am = activity.getAssets();
                    try {
                        // Strips the URL prefix to get the asset-relative name that
                        // AssetManager.open expects.
                        InputStream is = am.open(((String) img).replace("file:///android_asset/", ""));
                        BitmapFactory.decodeStream(is, null, options);
                        int halfSampleSize;
                        if (options.outWidth > limit || options.outHeight > limit) {
                            float maxScale = Math.max((float) options.outWidth / limit, (float) options.outHeight / limit);
                            // Truncates the larger overshoot ratio. For 4000x3000 with limit 1000,
                            // maxScale is max(4, 3) = 4, giving sample size 4. Ratios under 2 keep
                            // 1. The decoder rounds non-power-of-two values down to a power of
                            // two.
                            halfSampleSize = (int) (maxScale < 2.0F ? 1.0F : maxScale);
                            options.inSampleSize = halfSampleSize;
                        }
                        // Estimates 4 bytes per pixel after sampling. For 4000x3000 at size 4 this
                        // is 1000*750*4 = 3,000,000 bytes. Each division truncates before the next
                        // multiply.
                        long memRequired = options.outWidth / options.inSampleSize * options.outHeight / options.inSampleSize * 4;
                        // The budget is the heap ceiling scaled by MakeBmpV2.MEM_SCALE.
                        long memAvailable = (long) ((Runtime.getRuntime().maxMemory()) * MakeBmpV2.MEM_SCALE);
                        boolean b = memRequired > memAvailable;
                        if (b == true) {
                            // Replaces, rather than combines with, the limit-based size. The value
                            // is the square root of the full-size bytes over the budget, rounded
                            // up. For 48,000,000 bytes against a 12,000,000 budget, sqrt(4) gives
                            // 2.
                            halfSampleSize = (int) Math.ceil(Math.sqrt((double) ((long) options.outWidth * (long) options.outHeight * 4) / (double) memAvailable));
                            options.inSampleSize = halfSampleSize;
                        }
                        options.inJustDecodeBounds = false;
                        // The bounds pass read the stream to its end; the picture is read anew.
                        is.close();
                        is = am.open(((String) img).replace("file:///android_asset/", ""));
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    } catch (IOException e) {
                        // On failure the bitmap stays null, or the first pass's null if only the
                        // reopen failed.
                        e.printStackTrace();
                    }
                } else if(FileUtils2.isFileExists(path)) {
                    // Read before decoding so the orientation values can be applied to the sampled
                    // result.
                    int[] info = CommonUtils.GetImgInfo(path);
                    int degree = info[0];
                    int flip = info[1];
                    BitmapFactory.decodeFile(path, options);
                    int halfSampleSize;
                    if (options.outWidth > limit || options.outHeight > limit) {
                        float maxScale = Math.max((float) options.outWidth / limit, (float) options.outHeight / limit);
                        halfSampleSize = (int) (maxScale < 2.0F ? 1.0F : maxScale);
                        options.inSampleSize = halfSampleSize;
                    }
                    long memRequired = options.outWidth / options.inSampleSize * options.outHeight / options.inSampleSize * 4;
                    long memAvailable = (long)((Runtime.getRuntime().maxMemory()) * MakeBmpV2.MEM_SCALE);
                    boolean b = memRequired > memAvailable;
                    if (b == true) {
                        halfSampleSize = (int) Math.ceil(Math.sqrt((double) ((long) options.outWidth * (long) options.outHeight * 4) / (double) memAvailable));
                        options.inSampleSize = halfSampleSize;
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);

                    // Only file paths get this adjustment. Asset and resource images are returned
                    // as decoded.
                    if (degree != 0 || flip != 0) {
                        bitmap = MakeBmpV2.CreateBitmapV2(bitmap, degree, flip, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
                    }
                }
            }else if(img instanceof Integer){
                // Resource ids run the same bounds-then-decode sequence through the Activity's
                // Resources.
                BitmapFactory.decodeResource(activity.getResources(), (int) img, options);
                int halfSampleSize;
                if (options.outWidth > limit || options.outHeight > limit) {
                    float maxScale = Math.max((float) options.outWidth / limit, (float) options.outHeight / limit);
                    halfSampleSize = (int) (maxScale < 2.0F ? 1.0F : maxScale);
                    options.inSampleSize = halfSampleSize;
                }
                long memRequired = options.outWidth / options.inSampleSize * options.outHeight / options.inSampleSize * 4;
                long memAvailable = (long)((Runtime.getRuntime().maxMemory()) * MakeBmpV2.MEM_SCALE);
                boolean b = memRequired > memAvailable;
                if (b == true) {
                    halfSampleSize = (int) Math.ceil(Math.sqrt((double) ((long) options.outWidth * (long) options.outHeight * 4) / (double) memAvailable));
                    options.inSampleSize = halfSampleSize;
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(activity.getResources(), (int) img, options);
            }
        }
        return bitmap;
    }
}
