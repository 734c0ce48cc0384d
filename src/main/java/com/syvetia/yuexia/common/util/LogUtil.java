package com.syvetia.yuexia.common.util;

/**
 * The remote tasks' name for {@link Logger}.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
