package com.syvetia.yuexia.common.bean;

import java.io.Serializable;

/**
 * A position in degrees, as users, bars and location messages carry it.
 */
public class LatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
