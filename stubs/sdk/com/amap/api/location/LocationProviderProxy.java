// Stand-in for com.amap.api.location.LocationProviderProxy of the AMap location SDK (1.x): the
// provider names LocationManagerProxy takes.
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's network (cell/Wi-Fi) positioning. */
    public static final String AMapNetwork = "lbs";
}
