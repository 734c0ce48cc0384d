package com.syvetia.yuexia.component.d;

/**
 * Told the position of each new fix (see LocationTracker and MainLogic.addLocationCallback).
 */
public interface LocationCallback {

    void onLocationChanged(double latitude, double longitude);
}
