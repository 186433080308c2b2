/*
 * Each call yields a new GradientDrawable: a filled rectangle whose one corner radius applies to
 * all four corners. createRoundedBackground only forwards to createDrawable.
 */
package com.elnenor.video.utils;

import android.graphics.drawable.GradientDrawable;

/** Plain rounded-rectangle backgrounds in one colour. */
public class DrawableUtils2 {
    public static GradientDrawable createDrawable(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable createRoundedBackground(int color, float radius) {
        return createDrawable(color, radius);
    }
}
