/*
 * Blurs in software through one shared instance: init creates it, and getInstance throws until
 * init has run. blur copies the pixels out and runs three rounds of a horizontal then a vertical
 * box pass. The passes bounce between two arrays so the result lands back in the first, which is
 * then written into the bitmap. boxBlur slides a running per-channel sum, so a pass costs the same
 * for any radius.
 */
package com.garmevio.changeface_v.view.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurs what a view shows: fastBlur draws the view scaled down by downscale, then blurs that small
 * bitmap with three box passes of the given radius each way (close to a Gaussian).
 */
public class BlurKit {
    private static BlurKit instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new BlurKit();
        }
    }

    public static BlurKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BlurKit.init must be called first");
        }
        return instance;
    }

    public Bitmap fastBlur(View view, int radius, float downscale) {
        // Sizes are floored and kept at 1 or more, so a view not yet laid out still gives a 1×1
        // bitmap; for example, 1080 wide at 0.25 gives 270. The small bitmap is returned at that
        // size, not scaled back up.
        int w = Math.max(1, (int) (view.getWidth() * downscale));
        int h = Math.max(1, (int) (view.getHeight() * downscale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(downscale, downscale);
        view.draw(canvas);
        return blur(bitmap, radius);
    }

    /**
     * Blurs the bitmap in place and returns it.
     */
    public Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // The sums are long, and alpha is read with >>> so that a full alpha byte is not
            // sign-extended into a negative value.
            long a = 0, r = 0, g = 0, b = 0;
            // Indices outside the line are clamped, so edge pixels repeat: with radius 1 the first
            // window reads pixels 0, 0 and 1.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, len), w, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * radius + 1;
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                // After output i is written, the window slides right: it drops the pixel at i -
                // radius and adds the one at i + radius + 1, both clamped.
                int out = src[index(line, clamp(i - radius, len), w, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
