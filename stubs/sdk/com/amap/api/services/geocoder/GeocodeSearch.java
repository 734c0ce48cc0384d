// Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK (not served).
// The app only implements its listener and starts no geocoding, so the listener is all it holds.
package com.amap.api.services.geocoder;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int resultCode);

        void onRegeocodeSearched(RegeocodeResult result, int resultCode);
    }
}
