/*
 * Clamps longs and floats to an inclusive range: clamp(150, 0, 100) gives 100, and clamp(-5, 0,
 * 100) gives 0.
 */
package com.elnenor.videosupportlibs.player;

/** Keeps a value within [min, max]. */
final class MathUtils {
    private MathUtils() {
    }

    static long clamp(long value, long min, long max) {
        return value < min ? min : (value > max ? max : value);
    }

    static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
