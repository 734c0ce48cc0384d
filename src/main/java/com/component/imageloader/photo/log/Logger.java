/*
 * Three log levels that return an int, in the same form as the android.util.Log methods.
 */
package com.component.imageloader.photo.log;

/**
 * PhotoView的日志接口，可以通过LogManager替换
 */
public interface Logger {

    int d(String tag, String msg);

    int i(String tag, String msg);

    int e(String tag, String msg);
}
