/*
 * Tracks whether the device has a network connection and records the result in the static
 * networkStatus. Wi-Fi is checked first, and mobile data is checked only when Wi-Fi is not
 * connected. When neither is connected, the receiver tells the connection manager there is no
 * network. Otherwise it logs a label for the type that NetworkUtils reports. The static register
 * and unregister methods keep at most one instance registered on the application context.
 */
package com.syvetia.yuexia.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.NetworkUtils;
import com.syvetia.yuexia.logic.MainLogic;

public class NetworkChangedReceive extends BroadcastReceiver {
    private final static String TAG = "NetworkChangedReceive";
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private static BroadcastReceiver receiver = null;
    /**
     * Overwritten on every broadcast, so it reflects the most recent connectivity change.
     */
    public static int networkStatus = 0;//0已连接网络,-1无网络连接

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception while reading network state is printed and swallowed, and networkStatus
		// keeps whatever value it held before the failure point.
		try {
            MainLogic appLogic = MainLogic.getInstance();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifiState == null){
                    return;
                }
                // A connected Wi-Fi network gives 0 straight away, and the mobile check is
                // skipped.
                networkStatus = NetworkInfo.State.CONNECTED == wifiState ? 0 : -1;
                if (NetworkInfo.State.CONNECTED != wifiState) {
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // A device with no mobile network info counts as disconnected, so it ends up
                    // with networkStatus -1 rather than an exception.
                    NetworkInfo.State dataState = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
                    if (dataState == null){
                        return;
                    }
                    networkStatus = NetworkInfo.State.CONNECTED == dataState ? 0 : -1;
                }

                if (networkStatus == -1) {
                    Logger.e(TAG, "------无网络连接------");
                    appLogic.getConnectionManager().handleNoNetwork();
                }else {
                    String type = "";

                    // Codes 0 to 3 map to the labels below. Any other code leaves the label empty,
                    // so the log shows a type with no name.
                    switch (NetworkUtils.getInstance().getNetworkType()){
                        case 0:
                            type = "WIFI";
                            break;
                        case 1:
                            type = "3G";
                            break;
                        case 2:
                            type = "2G";
                            break;
                        case 3:
                            type = "4G";
                            break;

                    }
                    Logger.e(TAG, "已连接网络，网络类型:"+type);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers a single instance on the application context. While receiver is non-null, further
	 * calls do nothing.
	 */
	public static void register() {
		if (receiver == null) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(CONNECTIVITY_CHANGE_ACTION);
				// Assigned before registerReceiver. If that call throws, receiver stays set and
				// later register calls will skip registration.
				receiver = new NetworkChangedReceive();
				MoonApplication.getInstance().registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the field only after a successful unregister, which allows register to run again.
	 */
	public static void unregister() {
		if (receiver != null) {
			try {
                MoonApplication.getInstance().unregisterReceiver(receiver);
                receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
