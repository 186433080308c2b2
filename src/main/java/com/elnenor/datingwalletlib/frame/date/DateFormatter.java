/*
 * Formats epoch milliseconds as year-month-day in the default locale and time zone, with a new
 * formatter on each call.
 */
package com.elnenor.datingwalletlib.frame.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(time));
    }
}
