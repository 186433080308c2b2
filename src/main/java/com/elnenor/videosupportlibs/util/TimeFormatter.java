/*
 * Turns millisecond values into short labels ending in "S", or into a minutes:seconds.tenths
 * range. Every method splits the input by integer division into whole seconds, then tenths from
 * the leftover milliseconds, which truncates rather than rounds.
 */
package com.elnenor.videosupportlibs.util;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import java.util.Locale;

public class TimeFormatter {

    /**
     * 将毫秒时间进行格式化
     */
    public static String formatDuration(TimeDurationFormat timeDurationFormat, long duration){
        String formatStr = "";
        long seconds = duration / 1000;
        // For example, 12345 ms gives seconds 12 and fractions 3.
        long fractions = duration % 1000 / 100;
        // SecondsStyle always shows total seconds, so 12345 ms becomes "12.3S" and 75000 ms
        // becomes "75.0S".
        if(timeDurationFormat == TimeDurationFormat.SecondsStyle){
            formatStr = String.format(Locale.getDefault(),"%1d.%1d", seconds, fractions).concat("S");
        }
        else{
            // Minutes wrap at 60, so hours are dropped: 3725000 ms is 3725 s, which gives minutes
            // 2 and seconds 5, shown as "02:05.0S".
            long minutes = (seconds / 60) % 60;
            long secondsOfMinute = seconds % 60;

            if(minutes > 0){
                formatStr = String.format(Locale.getDefault(),"%02d:%02d.%1d", minutes, secondsOfMinute, fractions).concat("S");
            }
            else if(secondsOfMinute > 0){
                formatStr = String.format(Locale.getDefault(),"%1d.%1d", secondsOfMinute, fractions).concat("S");
            }
            else{
                // Under one second, 500 ms gives "0.5S", while 0 to 99 ms gives "0S".
                if(fractions > 0){
                    formatStr = String.format(Locale.getDefault(),"%1d.%1d", secondsOfMinute, fractions).concat("S");
                }
                else{
                    formatStr = String.format(Locale.getDefault(),"%1d", secondsOfMinute).concat("S");
                }
            }
        }

        return formatStr;
    }

    public static String formatSeconds(long milliSeconds){
        String formatStr = "";
        long seconds = milliSeconds / 1000;
        long fractions = (milliSeconds % 1000) / 100;
        // 2000 ms gives "2S" and 2500 ms gives "2.5S"; the tenths are shown only when they are
        // nonzero.
        if(fractions > 0){
            formatStr = String.format(Locale.getDefault(),"%1d.%1d", seconds, fractions).concat("S");
        }
        else{
            formatStr = String.format(Locale.getDefault(),"%1d", seconds).concat("S");
        }

        return formatStr;
    }

    public static String formatRange(long startMs, long endMs, boolean tag){
        String str = "";
        long startSeconds = startMs / 1000;
        long startMinutes = (startSeconds / 60) % 60;
        long startSecond = startSeconds % 60;
        long startTenths = (startMs % 1000) / 100;

        long endSeconds = endMs / 1000;
        long endMinutes = (endSeconds / 60) % 60;
        long endSecond = endSeconds % 60;
        long endTenths = (endMs % 1000) / 100;

        // tag chooses "-" over "/" as the separator: 65000 and 130500 ms give "01:05.0-02:10.5".
        if(tag){
            str = String.format(Locale.getDefault(),"%02d:%02d.%1d-%02d:%02d.%1d", startMinutes, startSecond, startTenths, endMinutes, endSecond, endTenths);
        }
        else{
            str = String.format(Locale.getDefault(),"%02d:%02d.%1d/%02d:%02d.%1d", startMinutes, startSecond, startTenths, endMinutes, endSecond, endTenths);
        }

        return str;
    }
}
