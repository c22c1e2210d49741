/*
 * Opens the map shop search with a location passed through the "hsz.location" system property and
 * the same city and coordinates saved in preferences, then checks which shop markers are on
 * screen. Marker titles are sorted and compared as a list string. The tests idle the main looper
 * for 600 ms to pass the camera's half-second rest, after which the search runs again around the
 * camera centre. The property is cleared after each test.
 */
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
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ModuleInfor;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 地图找商家：镜头附近的商家成为标记，按类型筛选，点标记的信息窗打开商家
 */
public class MapSearchActivityTest extends BackendTestCase {
	/**
	 * The four shop titles in Collections.sort order and List.toString form, matching what titles
	 * returns.
	 */
	private static final String ALL = "[好帮手家政, 崂山农家小院, 海鲜大排档, 鲜果生活超市]";
	private MapSearchActivity search;
	private AMap map;

	@After
	public void clearLocation() {
		System.clearProperty("hsz.location");
	}

	private static List<String> titles(AMap map) {
		List<String> names = new ArrayList<String>();
		// Only markers currently on screen are counted, so moving the camera changes the result.
		for (Marker m : map.getMapScreenMarkers())
			names.add(m.getTitle());
		Collections.sort(names);
		return names;
	}

	private static Marker marker(AMap map, String title) {
		for (Marker m : map.getMapScreenMarkers())
			if (title.equals(m.getTitle()))
				return m;
		// Throws AssertionError so that a missing marker fails the test with its title.
		throw new AssertionError("no marker " + title);
	}

	/** 在市南区打开地图：定位后镜头停下半秒，按镜头的中心重新搜出附近的四家商家 */
	private void openMap() throws Exception {
		// The property holds latitude, longitude, city and district separated by commas.
		System.setProperty("hsz.location", "36.0671,120.3826,青岛市,市南区");
		XtomSharedPreferencesUtil.save(app, "city_name", "青岛市");
		XtomSharedPreferencesUtil.save(app, "lat", "36.0671");
		XtomSharedPreferencesUtil.save(app, "lng", "120.3826");
		search = start(MapSearchActivity.class, intent(MapSearchActivity.class)).get();
		map = ((MapView) search.findViewById(R.id.bmapView)).getMap();
		// Waiting twice shows that all four shops appear after locating and stay after the
		// re-search at the camera centre.
		waitMarkers(ALL);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		waitMarkers(ALL);
	}

	private void waitMarkers(final String names) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names.equals(titles(map).toString());
			}
		});
	}

	/** 类型弹窗：左边点模块，右边点它的分类（等分类来了） */
	private void pickType(String module, String type) throws Exception {
		search.findViewById(R.id.type_txt).performClick();
		pickInPopup(module);
		// A null type picks only the module, for choices such as "全部" that have no categories.
		if (type != null)
			pickInPopup(R.id.listview1, type);
	}

	@Test
	public void shopsAroundTheLocationAreMarkers() throws Exception {
		openMap();
		Marker food = marker(map, "海鲜大排档");
		map.performMarkerClick(food);
		// The info window click returns true when handled; the restaurant opens the food shop
		// detail with id 12, while the supermarket below opens the shop detail with id 11.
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

	@Test
	public void typeFilterKeepsTheShopsOfTheTypeAroundTheCamera() throws Exception {
		openMap();
		TextView type = (TextView) search.findViewById(R.id.type_txt);
		pickType("超市", "全部");
		waitMarkers("[好帮手家政, 鲜果生活超市]");
		// The label shows the module when "全部" is chosen and the category otherwise, while the tag
		// always holds the module's ModuleInfor.
		assertEquals("超市", type.getText().toString());
		assertEquals("超市", ((ModuleInfor) type.getTag()).getName());
		pickType("美食", "海鲜");
		waitMarkers("[海鲜大排档]");
		assertEquals("海鲜", type.getText().toString());
		assertEquals("美食", ((ModuleInfor) type.getTag()).getName());

		// 镜头移到济南：按新的中心搜索，没有商家；回到青岛后“全部”标出附近所有商家
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.6758, 117.0009), 15f));
		// Idling past the camera rest starts the search at the new centre, and settle() lets it
		// finish, leaving no markers.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		settle();
		assertEquals("[]", titles(map).toString());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.0671, 120.3826), 15f));
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// Back at the first centre the seafood filter still holds, so only the restaurant is
		// marked until "全部" is picked.
		waitMarkers("[海鲜大排档]");
		pickType("全部", null);
		waitMarkers(ALL);
		assertEquals("全部", type.getText().toString());
	}
}
