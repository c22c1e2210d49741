// Stands in for the AMap location SDK (com.amap.api.location), which can't be had: a fix read from a setting.
package com.amap.api.location;

import android.location.Location;

/**
 * 高德定位结果：经纬度之外还有城市和区县
 */
public class AMapLocation extends Location {
	String city;
	String district;

	AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
