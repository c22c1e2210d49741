/*
 * Fetches shop 11 from the test backend and passes it to the shop map screen as the shopdetail
 * extra. It then checks the header texts, the single marker's title and position, its open info
 * window, and that the camera is centred on the marker.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ShopDetailInfor;

/**
 * 商家页的地址打开商家地图：商家在它的经纬度上有一个标记
 */
public class ShopMapActivityTest extends BackendTestCase {

	@Test
	public void shopIsMarkedAtItsPosition() throws Exception {
		// shopGet is called with an empty first argument, and the first object of the answer is
		// cast to ShopDetailInfor.
		ShopDetailInfor shop = (ShopDetailInfor) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.shopGet("", "11");
			}
		}).get(0);

		Intent it = intent(ShopMapActivity.class);
		it.putExtra("shopdetail", shop);
		ShopMapActivity map = start(ShopMapActivity.class, it).get();

		assertEquals("鲜果生活超市", ((TextView) map.findViewById(R.id.textview_0)).getText().toString());
		assertEquals("香港中路10号", ((TextView) map.findViewById(R.id.textview_1)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		List<Marker> markers = mapView.getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		Marker marker = markers.get(0);
		assertEquals(36.0650, marker.getPosition().latitude, 1e-6);
		assertEquals(120.3900, marker.getPosition().longitude, 1e-6);
		assertEquals("鲜果生活超市", marker.getTitle());
		assertTrue(marker.isInfoWindowShown());
		// assertSame demands the very same LatLng object as the marker's position, not only equal
		// coordinates.
		assertSame(marker.getPosition(), mapView.getMap().getCameraPosition().target);
	}
}
