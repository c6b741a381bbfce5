/*
 * Each call builds a new SimpleDateFormat with the China locale and the device's default time
 * zone.
 */
package com.haloq.basiclib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server times (epoch milliseconds) and compares "2019年3月" style dates.
 */
public final class TimeChangeUtils {

    private TimeChangeUtils() {
    }

    public static String getStrTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String getClockTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * True when begin is later than end.
     */
    public static boolean checkTime(String begin, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        try {
            // Unparseable text in either argument returns false, and equal months also return
            // false because after is strict; "2019年3月" against "2019年12月" gives false.
            return format.parse(begin).after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }
}
