/*
 * Formats millisecond durations as seconds with one decimal, using the default locale's number
 * format.
 */
package com.elnenor.video.common;

public class TimeFormatter {

    public static String formatSeconds(long timeMs) {
        return String.format("%.1f", timeMs / 1000.0f).concat(" ");
    }

    public static String formatSecondsWithSuffix(long timeMs) {
        String s = String.format("%.1f", timeMs / 1000.0f);
        // Below 100 ms no suffix is added: 80 gives "0.1" while 1500 gives "1.5S".
        if (timeMs >= 100) {
            s = s.concat("S");
        }
        return s;
    }
}
