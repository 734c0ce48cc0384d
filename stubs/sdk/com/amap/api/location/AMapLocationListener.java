// Stand-in for com.amap.api.location.AMapLocationListener of the AMap location SDK (1.x): what
// LocationManagerProxy reports fixes to.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
