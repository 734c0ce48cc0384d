/*
 * Holds one compile-time constant, DEBUG, which is set to false.
 */
package com.syvetia.yuexia;

public final class AppConfig {

    /**
     * Debug 开关
     */
    public static final boolean DEBUG = false;

}
