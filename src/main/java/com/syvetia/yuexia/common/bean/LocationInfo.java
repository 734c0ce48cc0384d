/*
 * Holds a position: latitude and longitude as passed in, plus province, city and district taken
 * from an AMapLocation when one is given.
 */
package com.syvetia.yuexia.common.bean;

import com.amap.api.location.AMapLocation;

public class LocationInfo {
	public double latitude;
	public double longitude;
	public String province;
	public String city;
	public String district;

	public LocationInfo(double latitude, double longitude, AMapLocation aMapLocation) {
		this.latitude = latitude;
		this.longitude = longitude;
		// With a null AMapLocation the three place names stay null, but the coordinates are still
		// set from the arguments.
		if (aMapLocation != null) {
			this.province = aMapLocation.getProvince();
			this.city = aMapLocation.getCity();
			this.district = aMapLocation.getDistrict();
		}

	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("latitude:" + latitude).append("\r\n");
		sb.append("longitude:" + longitude).append("\r\n");
		sb.append("province:" + province).append("\r\n");
		sb.append("city:" + city).append("\r\n");
		sb.append("district:" + district).append("\r\n");
		return sb.toString();
	}

}
