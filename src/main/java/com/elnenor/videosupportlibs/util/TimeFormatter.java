package com.elnenor.videosupportlibs.util;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

import java.util.Locale;

public class TimeFormatter {

    /**
     * 将毫秒时间进行格式化
     */
    public static String formatDuration(TimeDurationFormat timeDurationFormat, long duration){
        String formatStr = "";
        long milliSeconds = duration;
        long seconds = milliSeconds / 1000;
        // Tenths of a second, truncated: 1250 ms gives seconds 1 and fractions 2.
        long fractions = milliSeconds % 1000 / 100;
        if(timeDurationFormat == TimeDurationFormat.SecondsStyle){
            // Total seconds with no minute split: 75300 ms gives "75.3S".
            formatStr = String.format(Locale.getDefault(),"%1d.%1d", seconds, fractions).concat("S");
        }
        else{
            // Minutes wrap at 60 and hours are dropped: 3725000 ms gives "02:05.0S".
            long second1 = (seconds / 60) % 60;
            long second2 = seconds % 60;

            if(second1 > 0){
                formatStr = String.format(Locale.getDefault(),"%02d:%02d.%1d", second1, second2, fractions).concat("S");
            }
            else if(second2 > 0){
                formatStr = String.format(Locale.getDefault(),"%1d.%1d", second2, fractions).concat("S");
            }
            else{
                // Under one second: 500 ms gives "0.5S", while 0 ms gives "0S".
                if(fractions > 0){
                    formatStr = String.format(Locale.getDefault(),"%1d.%1d", second2, fractions).concat("S");
                }
                else{
                    formatStr = String.format(Locale.getDefault(),"%1d", second2).concat("S");
                }
            }
        }

        return formatStr;
    }

    public static String formatSeconds(long milliSeconds){
        String formatStr = "";
        long seconds = milliSeconds / 1000;
        long fractions = (milliSeconds % 1000) / 100;
        // A zero tenth is dropped: 2000 ms gives "2S", and 2300 ms gives "2.3S".
        if(fractions > 0){
            formatStr = String.format(Locale.getDefault(),"%1d.%1d", seconds, fractions).concat("S");
        }
        else{
            formatStr = String.format(Locale.getDefault(),"%1d", seconds).concat("S");
        }

        return formatStr;
    }

    public static String formatRange(long s, long e, boolean tag){
        String str = "";
        long seconds0 = s / 1000;
        long seconds1 = (seconds0 / 60) % 60;
        long second0 = seconds0 % 60;
        long fract0 = (s % 1000) / 100;

        long seconds2 = e / 1000;
        long seconds3 = (seconds2 / 60) % 60;
        long second1 = seconds2 % 60;
        long fract1 = (e % 1000) / 100;

        // tag selects '-' or '/' as the separator: 65400 and 130000 give "01:05.4-02:10.0".
        if(tag){
            str = String.format(Locale.getDefault(),"%02d:%02d.%1d-%02d:%02d.%1d", seconds1, second0, fract0, seconds3, second1, fract1);
        }
        else{
            str = String.format(Locale.getDefault(),"%02d:%02d.%1d/%02d:%02d.%1d", seconds1, second0, fract0, seconds3, second1, fract1);
        }

        return str;
    }
}
