/*
 * Builds a shareable image from a photo. addWaterMark scales the base photo to 1080 units wide,
 * times scale, inside a 1080 by 1440 area. It then places a drawable resource, stretched to 1080
 * by 479 units, in a strip under that area, all on one new ARGB bitmap. Every size is multiplied
 * by the same scale factor. drawTitle and drawSupport draw text and a bitmap onto a given canvas
 * at fixed offsets scaled the same way. The singleton holds no state.
 */
package com.garmevio.changeface_v.change.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.R;

public class WaterMarkTask {
    private static volatile WaterMarkTask instance;

    public static WaterMarkTask getInstance() {
        if (instance == null) {
            synchronized (WaterMarkTask.class) {
                if (instance == null) {
                    instance = new WaterMarkTask();
                }
            }
        }
        return instance;
    }

    private WaterMarkTask() {
    }

    public Bitmap addWaterMark(Context context, Bitmap baseBmp,
                               @DrawableRes int qrRes, String content, float scale) {
        Bitmap waterMarkBitmap;
        // Strip size in pixels. At scale 0.5 this gives 540 by 239, since 479 * 0.5 = 239.5 and
        // the int cast truncates it.
        int bottomWaterMarkWidth = (int) ((1080f) * scale);
        int bottomWaterMarkHeight = (int) ((479f) * scale);
        waterMarkBitmap = Bitmap.createBitmap(bottomWaterMarkWidth, bottomWaterMarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMarkBitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), qrRes, options);
        Matrix matrix = new Matrix();

        // Width and height are scaled separately, so the resource fills the strip exactly even
        // when its aspect ratio differs.
        float scaleWidth = bottomWaterMarkWidth * 1f / bg.getWidth();
        float scaleHeight = bottomWaterMarkHeight * 1f / bg.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        canvas.drawBitmap(bg, matrix, null);

        int width = (int) ((1080f) * scale);
        // The output is the 1080:1440 photo area plus the strip. At scale 1 that is 1080 by 1919
        // pixels.
        int height = (int) ((1440f) * scale) + bottomWaterMarkHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        Matrix matrix1 = new Matrix();
        // The photo is scaled uniformly by width alone. A photo taller than 3:4 runs into the
        // strip area, and a shorter one leaves transparent rows above the strip.
        float scaleW = width * 1f / baseBmp.getWidth();
        matrix1.postScale(scaleW, scaleW);
        canvas1.drawBitmap(baseBmp, matrix1, null);
        // The strip is drawn after the photo, so it paints over any part of the photo that reaches
        // past the photo area.
        canvas1.drawBitmap(waterMarkBitmap, 0f, height - bottomWaterMarkHeight, null);
        return bitmap;
    }

    private void drawTitle(Context context, Canvas canvas, float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(0xfffed6a1);
        paint.setTextSize((int) (context.getResources().getDimension(R.dimen.xx_40) * scale));
        float x = context.getResources().getDimension(R.dimen.xx_45) * scale;
        float y = context.getResources().getDimension(R.dimen.xx_34) * scale;
        // Offset from y to the text baseline, built from the font metrics and the text size. For
        // example, size 40 with ascent -37 and descent 10 gives (27 + 40) / 2 = 33.5.
        float baseLine = (Math.abs(paint.descent() + paint.ascent()) + paint.getTextSize()) / 2;
        PLog.d("WaterMarkTask", "drawTitle: baseLine = " + baseLine);
        canvas.drawText("扫码一起 新春换新颜", x, baseLine + y, paint);
    }

    private void drawSupport(Context context, Canvas canvas, Bitmap appBitmap, float scale) {
        float y = 92 * scale;
        float x = 235 * scale;
        float width = 162 * scale;
        // p makes the bitmap 162 units wide. The matrix scales first and then translates, so the
        // (235, 92) offset is not itself scaled by p.
        float p = width / appBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(p, p);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(appBitmap, matrix, null);
    }
}
