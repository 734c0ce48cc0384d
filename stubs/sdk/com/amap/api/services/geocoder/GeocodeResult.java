// Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap search SDK (not served):
// the answer to an address search (see GeocodeSearch).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
