package com.component.imageloader.photo.log;

/**
 * 日志管理
 *****************************************************************
 */
public final class LogManager {

    /**
     * <默认日志>
     **/
    private static Logger logger = new LoggerDefault();

    /**
     * 设置打日志类
     *
     * @param logger logger
     */
    public static void setLogger(Logger logger) {
        // Replaces the logger for every caller in the process; null is stored as given.
        LogManager.logger = logger;
    }

    /**
     * get 打日志
     *
     * @return 当前使用的logger
     */
    public static Logger getLogger() {
        return logger;
    }

}
