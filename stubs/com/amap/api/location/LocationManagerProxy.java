// Stands in for the AMap location SDK (com.amap.api.location), which can't be had: no positioning here,
// the fix comes from the system property hsz.location = "lat,lng,city,district" ("none": no fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 定位管理：每次请求在主线程送出一次设定的位置
 */
public class LocationManagerProxy {
	/** 没有设定时的位置（种子数据的城市） */
	public static final String DEFAULT_LOCATION = "36.0671,120.3826,青岛市,市南区";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Provider, minTime and minDistance are ignored. Each call posts a single fix rather than
	 * AMap's repeated updates, and none arrives if removeUpdates or destroy runs first.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				AMapLocation fix = readSetting();
				if (listeners.contains(listener) && fix != null) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	/** 读取设定 hsz.location，"none"为定位不到，格式不对时用默认位置 */
	private static AMapLocation readSetting() {
		if ("none".equals(System.getProperty("hsz.location")))
			return null;
		try {
			return parse(System.getProperty("hsz.location", DEFAULT_LOCATION));
		} catch (RuntimeException e) {
			return parse(DEFAULT_LOCATION);
		}
	}

	private static AMapLocation parse(String setting) {
		String[] parts = setting.split(",");
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		location.city = parts[2].trim();
		location.district = parts[3].trim();
		return location;
	}
}
