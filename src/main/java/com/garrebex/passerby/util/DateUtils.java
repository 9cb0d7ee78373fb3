/*
 * Formats epoch milliseconds as local-time "yyyy-MM-dd HH:mm" text, and gives the current time as
 * whole epoch seconds, truncated.
 */
package com.garrebex.passerby.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatTime(Long millisecond) {

        Date date = new Date(millisecond);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static long currentSeconds() {
        Date date = new Date();
        return date.getTime() / 1000;
    }
}
