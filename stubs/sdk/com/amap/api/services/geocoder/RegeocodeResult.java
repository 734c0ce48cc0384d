// Stand-in for com.amap.api.services.geocoder.RegeocodeResult of the AMap search SDK (not served):
// the answer to a point's address search (see GeocodeSearch).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
