package com.dalvinix.mall.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server ("yyyy-MM-dd HH:mm:ss", local time) and countdown texts.
 */
public class DateUtils {

    /** The time in ms of a server date; 0 when it can't be read. */
    public static long getTime(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The day of a time, e.g. "12月05日 ". */
    public static String getDate(long time) {
        return new SimpleDateFormat("MM月dd日 ", Locale.CHINA).format(new Date(time));
    }

    /** The clock time of a time, e.g. "10:00". */
    public static String getTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /** A duration as hours:minutes:seconds, hours at least two digits, e.g. "05:03:09" or "125:00:00". */
    public static String getTimeDuration(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
