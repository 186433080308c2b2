/*
 * Turns a fractional progress into a time within [0, duration], rounding to the nearest unit and
 * rejecting negative inputs.
 */
package com.elnenor.video.common;

public class ProgressCalculator {
    public static long calculateProgressTime(float progress, long duration) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress is less than zero");
        }
        if (duration < 0) {
            throw new IllegalArgumentException("the videoLength is less than zero");
        }
        // Example: 0.5 of 1001 gives 500.5 + 0.5 = 501; progress 1.5 of 1000 gives 1500, which is
        // clamped to 1000.
        long time = (long) (progress * duration + 0.5f);
        if (time > duration) {
            return duration;
        } else if (time < 0) {
            return 0;
        }
        return time;
    }
}
