/*
 * Turns millisecond durations into display strings. Some are plain seconds with hundredths or
 * tenths, and others are clock-style minute and second forms made with String.format. padNumber
 * supplies the zero-padding and blank-suppression for the seconds-based forms.
 */
package com.elnenor.videologlibs.utils;

import java.util.Locale;

public class TimeFormatUtils {

    /**
     * cur is clamped to max, and it also snaps to max when within 5 ms of it. It is then printed
     * as seconds and hundredths. For example, max 10000 and cur 1234 give "1.23", and cur 0 or
     * below gives "".
     */
    public static String formatTimePair(long max,long cur){
        String result = "";
        if (cur > 0) {
            if (cur > max) cur = max;
            else {
                if (cur > (max - 5)) cur = max;
            }
            long mic = cur % 1000 / 10;
            long r = cur / 1000;
            result = padNumber(r, ".", (max > 60000 && r >= 10), true)
                    + padNumber(mic, "", true, r > 0);
        }
        return result;
    }

    /**
     * 毫秒格式化为秒
     * @param millis 格式化毫秒 格式“0.0”
     */
    public static String formatSecTenths(long millis) {
        // mic holds tenths here, so 2500 gives "2.5". Zero or negative input gives "".
        if (millis > 0) {
            long mic = millis % 1000 / 100;
            long r = millis / 1000;
            return padNumber(r, ".", (millis > 60000 && r >= 10), true)
                    + padNumber(mic, "", false, r > 0);
        }
        return "";
    }
    public static String formatSecDecimal(long millis) {
        // Unlike formatSecTenths, 0 gives "0.0". For example, 61234 gives "61.2".
        return (long)(millis / 1000f) + "." + (millis % 1000 / 100);
    }

    /**
     * Gives "" for a non-positive number unless notZeroAdded is set. check0 adds one leading zero
     * to single digits, and lastStr is appended.
     */
    private static String padNumber(long number,String lastStr,boolean check0,boolean notZeroAdded){
        if (number <= 0 && !notZeroAdded) return "";
        if (check0 && number < 10) return "0" + number + lastStr;
        return number + lastStr;
    }

    /**
     * @param millis 要格式化的毫秒数 格式“00:00”
     */
    public static String formatMinSec(long millis) {
        // Minutes wrap at 60, so 3,725,000 ms prints "02:05".
        long minute = ((millis / 1000)/60)%60;
        long second = (millis / 1000) % 60;
        return String.format(java.util.Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * 毫秒格式化为分秒
     * @param millis 要格式化的毫秒数 格式“00:00.0”
     */
    public static String formatMinSecTenths(long millis) {
        // 75,300 ms gives "01:15.3".
        long second = (long)(millis / 1000f);
        long tenths = (millis % 1000) / 100;
        long thirds = second % 60;
        long minute = (second/60)%60;
        return String.format(java.util.Locale.getDefault(), "%02d:%02d.%01d", minute, thirds, tenths);
    }

    /**
     * 毫秒格式化为分秒
     * @param millis 要格式化的毫秒数 格式“0:00”
     */
    public static String formatMinSecLoose(long millis){
        //second
        long secondTotal = millis / 1000;
        //minute
        long minuteLoose = (secondTotal / 60) % 60;
        //second
        long second = secondTotal % 60;
        // Minutes are not padded, so 65,000 ms gives "1:05".
        return String.format(java.util.Locale.getDefault(), "%01d:%02d", minuteLoose, second);
    }
}
