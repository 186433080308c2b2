/*
 * Builds filled single-color ShapeDrawables in which each corner is either rounded with one shared
 * radius or left square.
 */
package com.elnenor.utils;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawableFactory {

    /**
     * 获得圆角矩形ShapeDrawable
     * @param lt 左上
     * @param rt 右上
     * @param rb 右下
     * @param lb 左下
     * @param color 填充颜色
     * @param radius 圆角弧度
     */
    public static ShapeDrawable roundRectDrawable(boolean lt, boolean rt, boolean rb, boolean lb, int color, int radius) {
        // The eight entries hold an x and y radius for each corner, clockwise from top-left: 0-1
        // top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left. Unselected corners stay 0
        // and are square. For example, lt and rt with radius 8 give {8,8,8,8,0,0,0,0}, rounding
        // only the top.
        float[] outerR = new float[8];
        if (lt) {
            outerR[0] = radius;
            outerR[1] = radius;
        }
        if (rt) {
            outerR[2] = radius;
            outerR[3] = radius;
        }
        if (rb) {
            outerR[4] = radius;
            outerR[5] = radius;
        }
        if (lb) {
            outerR[6] = radius;
            outerR[7] = radius;
        }
        // With no inset and no inner radii, the shape has no hole, so the fill paint covers the
        // whole rounded rectangle.
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    public static ShapeDrawable roundRectDrawable(int color, int radius) {
        return roundRectDrawable(true, true, true, true, color, radius);
    }

}
