/*
 * Screen-size helpers and aspect-preserving bitmap scaling. initScreen must run with an Activity
 * first, because dpToPx and scaleToScreen read the static density and screenMinSide it stores, and
 * both are 0 until then. scaleBitmap and scaleBitmapOptional choose a Bitmap.Config, falling back
 * to ARGB_8888 when the bitmap reports none, and pass it to scaleKeepAspect. scaleKeepAspect
 * computes the target size and draws into a new bitmap through resizeBitmap.
 */
package com.elnenor.photoPicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;

public class ScreenUtils
{

    public static float density;
    public static int screenMinSide;

    public ScreenUtils()
    {
    }

    public static int dpToPx(int dp)
    {
        // Halves dp before applying density: dp 10 at density 3.0 gives 10 / 2 * 3 + 0.5 = 15.5,
        // truncated to 15. The + 0.5 rounds positive results to the nearest integer.
        return (int)((float)dp / 2.0F * density + 0.5F);
    }

    public static int getScreenMinSide()
    {
        return screenMinSide;
    }

    public static void initScreen(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // Takes the shorter of the default display's pixel height and width, e.g. 1080 for a
        // 1080x1920 screen.
        int minSide = display.getHeight();
        int width = display.getWidth();
        if (width < minSide)
            minSide = width;
        screenMinSide = minSide;
        density = displaymetrics.density;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, android.graphics.Bitmap.Config config)
    {
        // Clamps each side to at least 1 px, since Bitmap.createBitmap rejects zero or negative
        // sizes.
        if (width < 1)
            width = 1;
        if (height < 1)
            height = 1;
        Bitmap resized = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(resized);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // A null source rect stretches the whole bitmap into the target rect, so keeping the
        // aspect ratio is left to the caller.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        return resized;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int size)
    {
        android.graphics.Bitmap.Config config = bitmap.getConfig();
        if (config == null)
            config = android.graphics.Bitmap.Config.ARGB_8888;
        return scaleKeepAspect(bitmap, size, config, false);
    }

    public static Bitmap scaleBitmapOptional(Bitmap bitmap, int size, boolean keepSmaller)
    {
        android.graphics.Bitmap.Config config = bitmap.getConfig();
        if (config == null)
            config = android.graphics.Bitmap.Config.ARGB_8888;
        return scaleKeepAspect(bitmap, size, config, keepSmaller);
    }

    /**
     * The longer side becomes size and the other keeps the aspect ratio, e.g. 400x800 with size =
     * 200 gives 100x200. With keepSmaller set, a bitmap already smaller than size on both sides
     * comes back as the same object; otherwise a new bitmap is made, even when that means upscaling.
     */
    public static Bitmap scaleKeepAspect(Bitmap bitmap, int size, android.graphics.Bitmap.Config config, boolean keepSmaller)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (keepSmaller && width < size && height < size)
            return bitmap;
        float aspect = (float)width / (float)height;
        int scaledHeight;
        if (aspect < 1.0F)
        {
            scaledHeight = size;
            // The width is truncated: a 300x400 bitmap with size 100 has aspect 0.75 and gives
            // 75x100.
            size = (int)((float)size * aspect);
        } else
        {
            // Landscape or square keeps width = size: an 800x400 bitmap with size 200 has aspect
            // 2.0 and gives 200x100.
            scaledHeight = (int)((float)size / aspect);
        }
        return resizeBitmap(bitmap, size, scaledHeight, config);
    }

    public static int scaleToScreen(int size)
    {
        // Scales against a 480 px short side, e.g. screenMinSide 1080 and size = 100 give 225.
        return (screenMinSide * size) / 480;
    }

    public static String getExternalStoragePath()
    {
        // Returns an empty string when no external storage directory is reported.
        File file = Environment.getExternalStorageDirectory();
        if (file != null)
            return file.getPath();
        else
            return "";
    }
}
