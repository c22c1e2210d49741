// Stands in for the AMap location SDK (com.amap.api.location), which can't be had.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 高德定位回调
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
