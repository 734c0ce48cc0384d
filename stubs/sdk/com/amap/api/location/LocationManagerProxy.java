// Stand-in for com.amap.api.location.LocationManagerProxy of the AMap location SDK (1.x), the
// device's positioning, which these machines lack. It reports the position a setting gives: the
// system property "yuexia.location" = "latitude,longitude" (read at each fix, so a test can move
// the device), else Beijing city centre; province, city and district are those of the
// nearest place of the stand-in's place list (com.syvetia.stub.geo.Places). Fixes reach the
// registered AMapLocationListener on the main looper: the first at once, then every minTime ms
// (a minTime of 0 or less asks for one fix) when the position moved at least minDistance metres.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvetia.stub.geo.Places;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    public static final String GPS_PROVIDER = "gps";
    public static final String NETWORK_PROVIDER = "network";

    private static LocationManagerProxy instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    /** Starts reporting fixes to the listener; a second request for the same listener replaces the first. */
    public synchronized void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(provider, minTime, minDistance, listener);
        requests.put(listener, request);
        handler.post(request);
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            handler.removeCallbacks(request);
        }
    }

    /** Stops every request; the next getInstance makes a new proxy. */
    public void destroy() {
        synchronized (this) {
            for (Request request : requests.values()) {
                handler.removeCallbacks(request);
            }
            requests.clear();
        }
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** A fix at the position the setting gives now. */
    private static AMapLocation locate(String provider) {
        double[] position = Places.devicePosition();
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        Places.Place place = Places.nearest(position[0], position[1]);
        location.setProvince(place.province);
        location.setCity(place.city);
        location.setDistrict(place.district);
        return location;
    }

    private final class Request implements Runnable {
        final String provider;
        final long minTime;
        final float minDistance;
        final AMapLocationListener listener;
        AMapLocation reported;

        Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
            this.provider = provider;
            this.minTime = minTime;
            this.minDistance = minDistance;
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (LocationManagerProxy.this) {
                if (requests.get(listener) != this) {
                    return;
                }
            }
            AMapLocation location = locate(provider);
            boolean report = reported == null || reported.distanceTo(location) >= minDistance;
            if (minTime > 0) {
                handler.postDelayed(this, minTime);
            } else {
                removeUpdates(listener);
            }
            if (report) {
                reported = location;
                listener.onLocationChanged(location);
            }
        }
    }
}
