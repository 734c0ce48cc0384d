/*
 * Passes each call straight to the android.util.Log method of the same name and returns its result
 * unchanged.
 */
package com.component.imageloader.photo.log;

import android.util.Log;

/**
 * 默认日志：写到android.util.Log
 */
public class LoggerDefault implements Logger {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
