package com.syvetia.yuexia.common.util;

import android.util.Log;

/**
 * App logging through android.util.Log. e/error log at error level, i/info at info level and
 * d/debug at debug level.
 */
public class Logger {

    /** Directory for log files, kept from AppCache.init. */
    private static String logDir;

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}
