package com.syvetia.yuexia.component.d;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.PreferenceStore;

/**
 * 定位：asks the AMap location SDK for one network fix and keeps it where AppCache reads the
 * position (the "latitude"/"longitude" preferences), then tells MainLogic's location callbacks.
 */
public class LocationTracker implements AMapLocationListener {
    private static final String TAG = LocationTracker.class.getCanonicalName();

    private final MainLogic logic;

    private LocationManagerProxy locationManager;

    private LocationCallback callback;

    public LocationTracker(MainLogic logic) {
        this.logic = logic;
    }

    /**
     * Starts one fix. The callback, when given, hears this fix; every callback registered with
     * MainLogic.addLocationCallback hears it too. A second call before the fix replaces the first.
     */
    public void locate(Context context, LocationCallback callback) {
        this.callback = callback;
        locationManager = LocationManagerProxy.getInstance(context);
        locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix carrying an error code is dropped; the last stored position stays.
        if (location == null || location.getAMapException() != null
                && location.getAMapException().getErrorCode() != 0) {
            Logger.e(TAG, "定位失败");
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Logger.i(TAG, "定位成功:" + latitude + "," + longitude);
        stop();

        PreferenceStore store = new PreferenceStore(logic);
        store.putFloat("latitude", (float) latitude);
        store.putFloat("longitude", (float) longitude);
        AppCache cache = logic.accountManager();
        cache.setLocation(new LocationInfo(latitude, longitude, location));
        cache.lastPollMillis = System.currentTimeMillis();

        LocationCallback requester = callback;
        callback = null;
        if (requester != null) {
            requester.onLocationChanged(latitude, longitude);
        }
        logic.notifyLocationChanged(latitude, longitude);
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationChanged(new AMapLocation(location));
    }

    private void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }
}
