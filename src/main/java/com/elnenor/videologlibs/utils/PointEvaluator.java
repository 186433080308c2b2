/*
 * Interpolates a Point for an animator, moving each coordinate from start toward end by fraction
 * and truncating it to int.
 */
package com.elnenor.videologlibs.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator<Point> {
    @Override
    public Point evaluate(float fraction, Point start, Point end) {
        return new Point(start.x + (int)((end.x - start.x) * fraction), start.y + (int)((end.y - start.y) * fraction));
    }
}
