package com.elnenor.faceswapapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnenor.faceswaplibrary.FaceSwap;

/**
 * The change-face flow's image steps: face beauty (foundation colour and smoothing) and the face
 * swap. Both run the native FaceSwap library on a copy of the picture; where the library is not
 * there (it fails to load) or refuses (non-zero), a plain Java fallback does the same job coarsely:
 * the face's box (the bounds of its landmark points, x,y pairs in pixels) is tinted, or the source
 * face's box is blended into the target face's box through an oval mask.
 */
public class FaceSwapProcess {

    /**
     * @param srcBitmap  the picture (left untouched)
     * @param landmark   the face's points in srcBitmap's pixels, x,y pairs
     * @param color      the foundation colour (RGB)
     * @param foundLevel foundation strength, 0..100
     * @param blurLevel  smoothing strength, 0..100
     * @return a new picture, or null for a null or recycled picture
     */
    public static Bitmap beauty(Bitmap srcBitmap, float[] landmark, int color, int foundLevel, int blurLevel) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        Bitmap out = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (landmark == null || landmark.length < 2) {
            return out;
        }
        int level = clamp(foundLevel);
        int blur = clamp(blurLevel);
        if (nativeBeauty(out, landmark, blur, level, blur)) {
            return out;
        }
        RectF box = bounds(landmark, out.getWidth(), out.getHeight());
        if (box.isEmpty()) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        if (blur > 0) {
            // Smoothing: the face box drawn back over itself shrunk and scaled up, half-transparent.
            Rect r = new Rect();
            box.roundOut(r);
            int f = 1 + blur / 20;
            Bitmap part = Bitmap.createBitmap(out, r.left, r.top, r.width(), r.height());
            Bitmap small = Bitmap.createScaledBitmap(part, Math.max(1, r.width() / f), Math.max(1, r.height() / f), true);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            p.setAlpha(Math.round(255 * blur / 200f));
            canvas.drawBitmap(small, null, r, p);
        }
        if (level > 0) {
            Paint tint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tint.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
            tint.setAlpha(Math.round(255 * level / 250f));
            canvas.drawOval(box, tint);
        }
        return out;
    }

    /**
     * Puts the face of srcBitmap (points posInfo) onto the face of destBitmap (points
     * posInfoSource). Neither input is changed.
     *
     * @return destBitmap's copy with the face swapped in, or null when a picture is missing
     */
    public static Bitmap swap(Bitmap srcBitmap, float[] posInfo, Bitmap destBitmap, float[] posInfoSource) {
        if (srcBitmap == null || srcBitmap.isRecycled() || destBitmap == null || destBitmap.isRecycled()) {
            return null;
        }
        Bitmap out = destBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (posInfo == null || posInfoSource == null || posInfo.length < 2 || posInfoSource.length < 2) {
            return out;
        }
        Bitmap src = srcBitmap.getConfig() == Bitmap.Config.ARGB_8888 ? srcBitmap : srcBitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (nativeSwap(src, posInfo, out, posInfoSource)) {
            return out;
        }
        RectF from = bounds(posInfo, src.getWidth(), src.getHeight());
        RectF to = bounds(posInfoSource, out.getWidth(), out.getHeight());
        if (from.isEmpty() || to.isEmpty()) {
            return out;
        }
        Rect fromR = new Rect();
        from.roundOut(fromR);
        // The source face cut through an oval mask, then drawn over the target face's box.
        Bitmap face = Bitmap.createBitmap(fromR.width(), fromR.height(), Bitmap.Config.ARGB_8888);
        Canvas fc = new Canvas(face);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        fc.drawOval(new RectF(0, 0, fromR.width(), fromR.height()), mask);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fc.drawBitmap(src, fromR, new Rect(0, 0, fromR.width(), fromR.height()), mask);
        new Canvas(out).drawBitmap(face, null, to, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    private static boolean nativeBeauty(Bitmap bmp, float[] points, int smooth, int rudy, int stuck) {
        try {
            return FaceSwap.beauty(bmp, points, smooth, rudy, stuck) == 0;
        } catch (Throwable e) {
            // The library is missing (UnsatisfiedLinkError, or the class failed to load).
            return false;
        }
    }

    private static boolean nativeSwap(Bitmap src, float[] srcPoints, Bitmap dest, float[] destPoints) {
        try {
            return FaceSwap.swapf(src, srcPoints, dest, destPoints) == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The bounds of the x,y pairs, kept inside the picture. */
    static RectF bounds(float[] points, int width, int height) {
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            l = Math.min(l, points[i]);
            r = Math.max(r, points[i]);
            t = Math.min(t, points[i + 1]);
            b = Math.max(b, points[i + 1]);
        }
        RectF box = new RectF(Math.max(0, l), Math.max(0, t), Math.min(width, r), Math.min(height, b));
        if (box.width() < 1 || box.height() < 1) {
            box.setEmpty();
        }
        return box;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }
}
