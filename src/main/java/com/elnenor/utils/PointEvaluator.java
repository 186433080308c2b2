/*
 * Interpolates linearly between two Points for animations, truncating each offset toward zero.
 * Fraction 0.5 from (0,0) to (5,0) gives (2,0).
 */
package com.elnenor.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator<Point> {
    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        int x = startValue.x + (int) (fraction * (endValue.x - startValue.x));
        int y = startValue.y + (int) (fraction * (endValue.y - startValue.y));
        return new Point(x, y);
    }
}
