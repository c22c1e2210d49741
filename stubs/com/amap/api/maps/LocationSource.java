// Stands in for the AMap map SDK (com.amap.api.maps), which can't be had: nothing is drawn.
package com.amap.api.maps;

import android.location.Location;

/**
 * 地图“我的位置”的来源：地图打开定位层时调用activate
 */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
