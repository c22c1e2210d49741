package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 地图找商家：定位点附近的商家成为标记，点标记的信息窗打开商家
 */
public class MapSearchActivityTest extends BackendTestCase {

	@After
	public void clearLocation() {
		System.clearProperty("hsz.location");
	}

	private static List<String> titles(AMap map) {
		List<String> names = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers())
			names.add(m.getTitle());
		Collections.sort(names);
		return names;
	}

	private static Marker marker(AMap map, String title) {
		for (Marker m : map.getMapScreenMarkers())
			if (title.equals(m.getTitle()))
				return m;
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void shopsAroundTheLocationAreMarkers() throws Exception {
		System.setProperty("hsz.location", "36.0671,120.3826,青岛市,市南区");
		XtomSharedPreferencesUtil.save(app, "city_name", "青岛市");
		XtomSharedPreferencesUtil.save(app, "lat", "36.0671");
		XtomSharedPreferencesUtil.save(app, "lng", "120.3826");
		MapSearchActivity search = start(MapSearchActivity.class, intent(MapSearchActivity.class)).get();
		final AMap map = ((MapView) search.findViewById(R.id.bmapView)).getMap();
		Callable<Boolean> fourMarkers = new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 4;
			}
		};
		waitFor(fourMarkers);
		// 镜头停下半秒后按镜头的中心重新搜索
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitFor(fourMarkers);
		assertEquals("[好帮手家政, 崂山农家小院, 海鲜大排档, 鲜果生活超市]", titles(map).toString());

		Marker food = marker(map, "海鲜大排档");
		map.performMarkerClick(food);
		assertTrue(map.performInfoWindowClick(food));
		Intent next = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(FoodShopDetailInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("id"));

		Marker shop = marker(map, "鲜果生活超市");
		map.performMarkerClick(shop);
		assertTrue(map.performInfoWindowClick(shop));
		next = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(ShopDetailInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("id"));
	}
}
