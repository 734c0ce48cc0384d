// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK. The served
// com.umeng.umsdk:analytics:8.0.0 needs com.umeng.umsdk:common, whose obfuscated classes fail the
// JVM's bytecode verifier under Robolectric (VerifyError in UMGlobalContext), so a plain stand-in:
// it counts the pages shown and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private static String currentPage;
    private static long resumedAt;

    /** A page (activity or fragment host) comes to the front: its visit starts. */
    public static void onResume(Context context) {
        currentPage = context == null ? null : context.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    /** The page leaves the front: its visit ends and its length is logged. */
    public static void onPause(Context context) {
        if (currentPage != null) {
            Log.d(TAG, "page " + currentPage + " shown " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
        }
        currentPage = null;
    }
}
