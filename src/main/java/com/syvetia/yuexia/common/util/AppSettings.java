package com.syvetia.yuexia.common.util;

import com.syvetia.yuexia.logic.MainLogic;

/**
 * Settings of the signed-in account.
 */
public class AppSettings {

    /**
     * The signed-in user's id as text ("10086").
     */
    public static String getUserId() {
        return String.valueOf(MainLogic.getInstance().getAppCache().getLoginUser().id);
    }
}
