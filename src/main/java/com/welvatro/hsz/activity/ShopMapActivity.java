/*
 * Shows one shop's position on an AMap map with a marker and an info window, and shows its name
 * and address in text views. The shop arrives as the serializable "shopdetail" extra. initMap
 * builds the map once both infor and mapView are assigned. The lifecycle overrides forward each
 * event to mapView, which the AMap SDK needs in order to create, pause, save and release the map.
 */
package com.welvatro.hsz.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ShopDetailInfor;

import xtom.frame.util.XtomToastUtil;

/**
 * 商家地图：在地图上标出商家的位置，显示商家名称和地址
 */
public class ShopMapActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_name;
	private TextView text_address;
	private MapView mapView;
	private AMap aMap;

	private ShopDetailInfor infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopmap);
		super.onCreate(savedInstanceState);
		// mapView is assigned only in findView and infor only in getExras. This line and initMap
		// depend on both having run by this point.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	/** 在商家的位置放一个标记，并把地图移到那里 */
	private void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		LatLng latLng;
		try {
			// A null or non-numeric lat or lng makes parseDouble throw. The catch shows a toast
			// and returns, leaving the map at its default view with no marker.
			latLng = new LatLng(Double.parseDouble(infor.getLat()),
					Double.parseDouble(infor.getLng()));
		} catch (Exception e) {
			XtomToastUtil.showShortToast(mContext, "抱歉，该商家没有位置信息");
			return;
		}
		Marker marker = aMap.addMarker(new MarkerOptions()
				.position(latLng)
				.title(infor.getName())
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.bg_type_marker))));
		// Stores the shop record on the marker itself.
		marker.setObject(infor);
		// Centres on the shop at zoom 16 without animation, then opens the info window, which
		// shows the marker's title, the shop name.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
		marker.showInfoWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each forwarded lifecycle call goes to mapView after the activity's own handling.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void getExras() {
		infor = (ShopDetailInfor) mIntent.getSerializableExtra("shopdetail");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_name = (TextView) findViewById(R.id.textview_0);
		text_address = (TextView) findViewById(R.id.textview_1);
		mapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void setListener() {
		title.setText("商家位置");
		right.setVisibility(View.INVISIBLE);
		// Filled from the same infor as the marker, whether or not the map could place it.
		text_name.setText(infor.getName());
		text_address.setText(infor.getAddress());
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
