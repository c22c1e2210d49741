/*
 * Process-wide location source. The first getInstance call builds the single instance, which asks
 * the AMap proxy for updates with this object as listener. Each non-null fix is kept in memory and
 * saved as "lng"/"lat" strings in shared preferences, and then a package-scoped broadcast
 * announces it.
 */
package com.welvatro.hsz;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 定位：第一次取实例时开始定位，保存最近一次的位置，
 * 每次定位成功都发出广播 包名+".location"
 */
public class BaseLocation implements AMapLocationListener {
	private static BaseLocation instance;
	private final Context context;
	private AMapLocation aMapLocation;

	private BaseLocation(Context context) {
		this.context = context;
		// Requests updates with an interval of 60 × 1000 = 60000 ms and a minimum distance of 15,
		// starting as soon as the instance is built.
		LocationManagerProxy.getInstance(context).requestLocationData("lbs", 60 * 1000, 15, this);
	}

	public static synchronized BaseLocation getInstance() {
		// A new instance, which makes a new update request, is built when none exists or when the
		// stored context is not the current application instance.
		if (instance == null || instance.context != hm_lshApplication.getInstance()) {
			instance = new BaseLocation(hm_lshApplication.getInstance());
		}
		return instance;
	}

	/** 还没有定位到时为null */
	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, so the previous location and saved coordinates stay as they were.
		if (location == null) {
			return;
		}
		aMapLocation = location;
		// 各列表按这里存下的最近位置算距离
		XtomSharedPreferencesUtil.save(context, "lng", String.valueOf(location.getLongitude()));
		XtomSharedPreferencesUtil.save(context, "lat", String.valueOf(location.getLatitude()));
		Intent intent = new Intent(context.getPackageName() + ".location");
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Plain Location objects that are not AMapLocation are ignored.
		if (location instanceof AMapLocation) {
			onLocationChanged((AMapLocation) location);
		}
	}
}
