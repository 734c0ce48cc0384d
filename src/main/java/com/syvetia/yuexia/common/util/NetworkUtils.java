/*
 * Classifies the active connection into small codes through one lazily made instance bound to
 * MoonApplication.getInstance(); KeyboardUtils.isNetworkAvailable reads it as a yes or no by
 * comparing against TYPE_NONE.
 */
package com.syvetia.yuexia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syvetia.yuexia.MoonApplication;

/**
 * The current connection through ConnectivityManager: 0 Wi-Fi, 1 3G, 2 2G, 3 4G (LTE or newer),
 * TYPE_NONE without a connection.
 */
public class NetworkUtils {

    public static final int TYPE_NONE = -1;

    private static NetworkUtils instance;

    private final Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads making the first call at once cannot each build an instance.
     */
    public static synchronized NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils(MoonApplication.getInstance());
        }
        return instance;
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network and a network that is not yet connected
        // are treated alike and all give TYPE_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Wi-Fi is decided by type before any subtype is read; every other connected type is
        // classed by its subtype below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Any subtype not listed above counts as 1 (3G).
            default:
                return 1;
        }
    }
}
