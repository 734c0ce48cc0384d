// Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (1.x, the
// LocationManagerProxy era): a position with the province, city and district the SDK resolves for it.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;
    private AMapLocException exception = new AMapLocException();

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** The error of this fix; error code 0 means a valid fix. */
    public AMapLocException getAMapException() {
        return exception;
    }
}
