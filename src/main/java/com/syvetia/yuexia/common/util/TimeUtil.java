/*
 * Formats and parses times held as epoch milliseconds for display, using China-locale
 * SimpleDateFormat patterns in the device's default time zone, and derives a zodiac sign and an
 * age from birthday values. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.syvetia.yuexia.common.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times are milliseconds since 1970 (message utcTime, server times, prefs stamps).
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * Thirteen entries: the last repeats the first so that December days on or after December's
     * edge step to index 12 and wrap to the January sign without a modulo.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** First day of the next sign in each month, January first. */
    private static final int[] CONSTELLATION_EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Full date and minute, "2015-06-01 20:30".
     */
    public static String formatTime(long millis) {
        return format(DATE_TIME, millis);
    }

    /**
     * Parses "2015-06-01 20:30" (formatTime's form); 0 when the text does not parse.
     */
    public static long parseToMillis(String text) {
        try {
            // Parsed in the default time zone, so a value round-trips with formatTime on the same
            // device.
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            Logger.e("TimeUtil", "parseToMillis: " + text);
            return 0;
        }
    }

    /**
     * A list or chat time: "20:30" today, "昨天 20:30" yesterday, "06-01 20:30" earlier this year,
     * else "2014-06-01".
     */
    public static String formatTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Yesterday is checked first with its own year so that the last day of a year still shows
        // as yesterday on the first day of the next, which the same-year day difference below
        // would miss.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", millis);
        }
        // Days are compared within one calendar year, so this counts calendar days rather than
        // 24-hour spans: 23:50 yesterday and 00:10 today differ by one.
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm", millis);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", millis);
        }
        return format("MM-dd HH:mm", millis);
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date "2015-06-01".
     */
    public static String formatRelativeTime(long millis, Context context) {
        // Integer division floors, so 119 minutes shows as 1 hour and 47 hours as 1 day; a time in
        // the future gives a negative count and falls into the first case.
        long minutes = (now() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        // Past thirty days of 24 hours the full date is shown instead of a day count.
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return formatDate(millis);
    }

    /**
     * When a date meets, "06月01日 20:30".
     */
    public static String formatMeetingTime(long millis, Context context) {
        return format("MM月dd日 HH:mm", millis);
    }

    /**
     * "2015-06-01".
     */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * Today as "2015-06-01".
     */
    public static String getCurrentDate() {
        return formatDate(now());
    }

    /**
     * The sign of a birthday, e.g. (3, 25) gives "白羊座".
     */
    public static String getConstellation(int month, int day) {
        // For (3, 25) March's edge is 21 and 25 is not below it, so CONSTELLATIONS[3] is returned;
        // (3, 10) gives CONSTELLATIONS[2]. Month must be 1 to 12 or the array index fails.
        return day < CONSTELLATION_EDGES[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /**
     * Whole years since a "yyyy-MM-dd" birthday; 0 when it does not parse.
     */
    public static int getAge(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // One is taken off when this year's birthday has not come yet: born on day 15 of a
            // month, checked twenty years later on day 14 of that same month gives 20 - 1 = 19.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // Floored at 0 so a birthday in the future gives 0 rather than a negative age.
            return Math.max(age, 0);
        } catch (ParseException e) {
            return 0;
        }
    }
}
