/*
 * Turns a duration in milliseconds into a zero-padded mm:ss string.
 */
package com.elnenor.videoalbumlibs.album;

import java.util.Locale;

/**
 * Des: 格式化时间
 */

public class TimeFormatter {
    public static String formatDuration(long durationInMillis) {
        long durationInSeconds = durationInMillis / 1000;
        // Minutes wrap at 60 and hours are not shown: 3,725,000 ms is 3725 s, minutes 62 % 60 = 2,
        // seconds 5, giving 02:05.
        long minutes = (durationInSeconds / 60) % 60;
        long seconds = durationInSeconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
