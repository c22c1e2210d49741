/*
 * Shows nearby shops as markers on an AMap map and lets the user narrow them by a two-level type
 * menu. At startup it requests the first-level module list and centres the camera on the last
 * saved position, then asks for shops around "0". Each finished camera move or menu choice reloads
 * the shop list. Every reload clears the old markers, and the SHOP_LIST response adds one marker
 * per shop. The fields keyid (a "lng,lat" string), type_id and the saved lat/lng preferences are
 * shared between the camera, location and menu callbacks and feed every shop request.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.ShopListInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.nettask.TypeListTask;
import com.welvatro.hsz.view.MapTypePopupMenu;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MapSearchActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener {

	private MapTypePopupMenu typePopMenu;
	private ArrayList<ModuleInfor> typeItems=new ArrayList<ModuleInfor>();
	private ArrayList<ModuleInfor> typeItems_2=new ArrayList<ModuleInfor>();
	/**
	 * Row of the first-level list last clicked; shangqclicklistener reads it to label the type
	 * button.
	 */
	private int current_type2_sel = 0;
	/**
	 * "0" means all types; otherwise it holds the id of a first-level module or a second-level
	 * type.
	 */
	private String type_id = "0";//选择的类型
	/**
	 * True while a second-level type request is in flight; first-level clicks are ignored until it
	 * clears.
	 */
	private boolean gettingcircle = false;
	private ImageButton loc_btn;
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private String token="";
	private ImageButton back_btn;
	private TextView type_txt;
	private ArrayList<ShopListInfor> merchants;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;

	private MapView mapView;
	private AMap aMap;
	
	private ImageView markerView;
	private String selcircle;
	private String sel;
	private String lat, lng, keyid;
	private String tpltype;
	private String tplid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mapView is assigned in findView, so findView must have run before mapView.onCreate
		// below.
		setContentView(R.layout.activity_mapsearch);
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		// Last saved position as strings; they are sent unparsed as the lng and lat of every shop
		// request.
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		moduleList();
		initMap();
	}
	
	private void moduleList() {
		getNetWorker().moduleList("2");
	}
	
	private void typeList(String type_id) {
		getNetWorker().goodsTypeList(type_id);
	}
	
	private void merchantList(String keyid) {
		// Skips the request when isNull reports keyid empty, so the old markers stay when no
		// position is known yet.
		if(isNull(keyid)) return;
		// Old markers are removed before the request so the SHOP_LIST response does not stack on
		// them.
		clearMarkers();
		getNetWorker().shopList(token, "2", keyid, "", tpltype, tplid, "1", type_id, getDistrictName(), "0", lng, lat, 0);
	}
	
	private void clearMarkers() {
		for (Marker marker:markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The null check makes setup run once; later calls do nothing.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
			aMap.setLocationSource(this);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setMyLocationEnabled(true);
			// When the preferences hold no parsable position, the exception is swallowed and the
			// camera keeps the map's default view.
			try {
				String slat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String slng = XtomSharedPreferencesUtil.get(mContext, "lng");
				double lat = Double.parseDouble(slat);
				double lng = Double.parseDouble(slng);
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
				aMap.moveCamera(update);
			}catch(Exception e) {
				
			}
			// First shop load uses "0" as keyid, before any camera move or location fix has set a
			// real one.
			merchantList("0");
		}
	}
	
	private void registerListener() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops the location manager so no fixes are requested while the screen is not visible.
		deactivate();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_TYPE_LIST:
			// Raising the flag here and clearing it in callAfterDataBack brackets the request, and
			// the popup shows its second-level progress bar meanwhile.
			gettingcircle = true;
			if (typePopMenu!=null) {
				typePopMenu.setProgressBar2vis(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_TYPE_LIST:
			gettingcircle = false;
			if (typePopMenu!=null) {
				typePopMenu.setProgressBar2vis(false);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_LIST:
			HemaPageArrayResult<ShopListInfor> bResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			merchants = bResult.getObjects();
			// Each merchant's lat and lng must parse as doubles; the merchant object is attached
			// to its marker so onInfoWindowClick can read it back.
			for (ShopListInfor merchant:merchants) {
				double lat = Double.parseDouble(merchant.getLat());
				double lng = Double.parseDouble(merchant.getLng());
				
				LatLng latLng = new LatLng(lat, lng);
				Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
						.title(merchant.getName())
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_type_marker))));
				marker.setObject(merchant);
				markers.add(marker);
				markerView.setDrawingCacheEnabled(false);
			}
			break;
		case MODULE_LIST:
			HemaPageArrayResult<ModuleInfor> mResult = (HemaPageArrayResult<ModuleInfor>) baseResult;
			typeItems = mResult.getObjects();
			// Index 0 becomes the "all" entry with id "0", which is why position 0 in
			// quyuclicklistener means no filter.
			typeItems.add(0, new ModuleInfor("0", "全部"));
			savetypes();
			break;
		case GOODS_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			TypeListTask task = (TypeListTask) netTask;
			// The parent id is read back from the task's own parameters, because type_id may have
			// changed since the request was sent.
			String parentId=(String) task.getParams().get("keyid");
			String areaid = parentId;
			ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
			// The second-level list always starts with an "all" row carrying the parent id; for
			// parent "12" with two types it becomes [all(12), t1, t2]. The list is cached per
			// parent so later clicks skip the request.
			circles.add(0, new TypeInfor(parentId, "全部"));
			ArrayList<TypeInfor> tps = tResult.getObjects();
			if (tps!=null && tps.size()>0) {
				TypeInfor c;
				for (TypeInfor t:tps) {
					c = new TypeInfor(t.getId(), t.getName());
					circles.add(c);
				}
			}
			hm_lshApplication.getInstance().addtypes(areaid, circles);
			typePopMenu.setitems2(circles, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Makes two copies of typeItems. typeItems_2 is kept for labelling the type button, and the
	 * other copy goes to the application-wide cache.
	 */
	private void savetypes() {
		if (typeItems!=null) {
			ArrayList<ModuleInfor> dislis = new ArrayList<ModuleInfor>();
			typeItems_2.clear();
			for (ModuleInfor dis : typeItems) {
				typeItems_2.add(new ModuleInfor(dis.getId(), dis.getName()));
				dislis.add(new ModuleInfor(dis.getId(), dis.getName()));
			}
			hm_lshApplication.getInstance().addtypes(dislis);
			return;
		}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		type_txt = (TextView) findViewById(R.id.type_txt);
		loc_btn = (ImageButton) findViewById(R.id.loc_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		markerView = (ImageView) findViewById(R.id.markerview);
	}

	@Override
	protected void getExras() {
		tpltype = mIntent.getStringExtra("tpltype");
		tplid = mIntent.getStringExtra("tplid");
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loc_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning my-location off and on makes the map deactivate and then re-activate
				// this location source, which requests a fresh fix.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);
			}
		});
		type_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypePopMenu(v);
			}
		});
	}
	
	/**
	 * Handles clicks in the first-level list; positions match typeItems because showTypePopMenu
	 * builds the menu from it in order.
	 */
	private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!gettingcircle) {
				typePopMenu.setitems_sel(position);
				current_type2_sel = position;
				// Position 0 resets the filter to all types, closes the menu and reloads at once
				// without a second level.
				if (position == 0) {
					selcircle = null;
					typePopMenu.setitems2(null, true);
					typePopMenu.dimiss();
					type_txt.setText("全部");
					type_txt.setTag(null);
					type_id="0";
					merchantList(keyid);
				} else {
					ModuleInfor disstr = (ModuleInfor) typeItems.get(position);
					String areaid = disstr.getId();
					sel = disstr.getName();
					ArrayList<TypeInfor> circles = hm_lshApplication
							.getInstance().getcircles(areaid);
					// Cached second-level types are shown immediately; otherwise type_id is set to
					// the module id and they are fetched, appearing in the GOODS_TYPE_LIST
					// callback.
					if (circles!=null) {
						typePopMenu.setitems2(circles, false);
					} else {
						type_id = areaid;
						typeList(type_id);
					}
				}
			}

		}
	};
	
	/**
	 * Handles clicks in the second-level list; the chosen TypeInfor is read from the row view's
	 * tag, and a missing tag means all types.
	 */
	private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				type_id = c.getId();
			} else {
				selcircle = null;
				type_id = "0";
			}
			if (isNull(selcircle)) {// 选择了全部
				// When no second level is chosen, the button shows the first-level entry. If that
				// entry is row 0 it uses the last clicked name; otherwise it takes the name and id
				// from typeItems_2.
				if (current_type2_sel == 0) {// 全区全部商品
					type_txt.setText(sel);
					type_txt.setTag("全部");
				} else {
					ModuleInfor disstr = (ModuleInfor) typeItems_2.get(current_type2_sel);
					String disname = disstr.getName();
					type_txt.setText(disname);
					type_txt.setTag(disstr);
					selcircle = disname;
					type_id = disstr.getId();
				}
			} else {
				// Row 0 is the "all" row of the chosen module, so the button shows the module
				// name; other rows show the sub-type name. The tag always holds the first-level
				// module so the menu can reselect it later.
				if (position==0) {
					type_txt.setText(sel);
				}else {
					type_txt.setText(selcircle);
				}
				ModuleInfor disstr = typeItems_2.get(current_type2_sel);
				type_txt.setTag(disstr);
			}
			typePopMenu.dimiss();
			// Reloads around the last known keyid with the newly chosen type_id.
			merchantList(keyid);
		}
	};
	
	/**
	 * 显示类型下拉菜单
	 */
	private void showTypePopMenu(View v) {
		ArrayList<ModuleInfor> areas_str=new ArrayList<ModuleInfor> ();
		for (ModuleInfor str : typeItems) {
			if (str.getName().equals("全部")) {
				areas_str.add(new ModuleInfor(str.getId(), str.getName()));
			} else {
				areas_str.add(new ModuleInfor(str.getId(), str.getName()));
			}
		}

		int sel_index = 0;
		int i = 0;
		boolean found = false;
		// The button tag holds the last chosen first-level module; its name is searched for in the
		// menu list to preselect that row.
		ModuleInfor disselstr = (ModuleInfor) type_txt.getTag();
		String dis_id = "";
		if (disselstr != null) {
			String dis_name = disselstr.getName();
			dis_id = disselstr.getId();
			for (ModuleInfor str : areas_str) {
				if (dis_name.equals(str.getName())) {
					found = true;
					break;
				}
				i++;
			}
		}

		// i is the row where the name matched. For example, a tag named like row 3 gives sel_index
		// 3, and that module's cached second-level list is shown.
		if (found) {
			if (i == 0)
				sel_index = 0;
			else
				sel_index = i;
		}
		ArrayList<TypeInfor> selcircles = null;
		if (sel_index != 0 && !isNull(dis_id)) {
			selcircles = hm_lshApplication.getInstance().getcircles(dis_id);
		}

		// Red text and an up arrow mark the menu as open; OnDismissListener restores them when it
		// closes.
		type_txt.setTextColor(mContext.getResources().getColor(R.color.hong));
		type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.arrow_up, 0);

		if (typePopMenu == null) {
			// The popup is built once with row 0 selected; later openings reuse it with fresh
			// items and the computed selection.
			typePopMenu = new MapTypePopupMenu(mContext, areas_str, 0);
		} else {
			typePopMenu.setitems(areas_str, sel_index);
		}

		if (sel_index == 0) {
			typePopMenu.setitems2(null, true);
		} else {
			typePopMenu.setitems2(selcircles, false);
		}

		typePopMenu.setlistviewclick(quyuclicklistener);
		typePopMenu.setlistviewclick2(shangqclicklistener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));

		typePopMenu.showAsDropDown(v);
	}
	
	/**
	 * 类型下拉栏消失监听
	 * 
	 */
	private class OnDismissListener implements
			PopupWindow.OnDismissListener {

		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			switch (type) {
			case 0:// 分类弹窗消失
				type_txt.setTextColor(mContext.getResources().getColor(
						R.color.white));
				type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down, 0);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * These LocationListener callbacks are not used; fixes arrive through
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// A new camera move cancels any pending reload, so only the last move within 500 ms
		// triggers a search.
		back_btn.removeCallbacks(mapMoveRunnable);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		LatLng latLng = position.target;
		float zoom = position.zoom;
		// Below zoom 5 the view is treated as too wide, and no search is scheduled.
		if (zoom<5) {
			XtomToastUtil.showShortToast(mContext, "范围太大了不能搜索哦");
		}else {
			// keyid is longitude first. For a camera target at lat 39.9, lng 116.4 it becomes
			// "116.4,39.9", and the reload runs 500 ms later unless another move cancels it.
			keyid = latLng.longitude+","+latLng.latitude;
			back_btn.postDelayed(mapMoveRunnable, 500);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		ShopListInfor merchant = (ShopListInfor) marker.getObject();
		// Shops whose tpltype is "9" open the food detail screen; all others open the general shop
		// detail screen, both given the shop id.
		if ("9".equals(merchant.getTpltype())) {
			Intent it=new Intent(this, FoodShopDetailInforActivity.class);
			it.putExtra("id", merchant.getId());
			startActivity(it);
		} else {
			Intent mIntent=new Intent(this, ShopDetailInforActivity.class);
			mIntent.putExtra("id", merchant.getId());
			startActivity(mIntent);
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null from both adapter methods lets the map draw its default info window with
		// the marker title.
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	private boolean isCameraMoveByMarker;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Marks the next camera change as caused by a marker tap, so mapMoveRunnable skips one
		// reload.
		isCameraMoveByMarker = true;
		if (!marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		} else {
			marker.hideInfoWindow();
		}
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Forwards the fix to the map's my-location layer, keeps the camera bearing for the
		// location icon, and saves lat/lng for the next start.
		if (mListener!=null && location!=null) {
			Double lat = location.getLatitude();
			Double lng = location.getLongitude();
			keyid = lng+","+lat;
			mListener.onLocationChanged(location);
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			hm_lshApplication application = hm_lshApplication.getInstance();
			XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
			XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
		}
		// Runs after every callback, so each activation yields at most one fix.
		deactivate();
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A manager is created only when none exists. It requests "lbs" updates every 2000 ms or
		// 10 m until deactivate destroys it.
		if (mAMapLocationManager==null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Nulled so the next activate builds a new manager instead of reusing the destroyed one.
		mAMapLocationManager = null;
	}
	
	/**
	 * Loads a shop image into an ImageView and turns the rendered view into a map marker at the
	 * shop's position.
	 */
	private class ImageTask extends XtomImageTask {
		ShopListInfor merchant;
		LatLng latLng;

		/**
		 * contructor for ImageView
		 * 
		 * @param imageView
		 *            用来显示图片的ImageView
		 * @param url
		 *            图片地址
		 * @param context
		 *            启动异步加载的Activity
		 */
		private ImageTask(ImageView imageView, URL url, Object context, ShopListInfor merchant) {
			super(imageView, url, context);
			double lat = Double.parseDouble(merchant.getLat());
			double lng = Double.parseDouble(merchant.getLng());
			LatLng latLng = new LatLng(lat, lng);
			this.latLng = latLng;
			this.merchant = merchant;
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// A corner radius of 1000 rounds any bitmap smaller than about 2000 px across into a
			// circle or capsule.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}

		@Override
		public void success() {
			super.success();
			// The drawing cache is enabled only long enough to snapshot the view as the marker
			// icon. The marker is anchored at its top-left corner and keeps the merchant for info
			// window clicks.
			imageView.setDrawingCacheEnabled(true);
			Bitmap bitmap = imageView.getDrawingCache();
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			Marker marker = aMap.addMarker(new MarkerOptions().icon(descriptor)
					.position(latLng).anchor(0, 0).title(merchant.getName()));
			marker.setObject(merchant);
			markers.add(marker);
			imageView.setDrawingCacheEnabled(false);
		}
	}
	
	private Runnable mapMoveRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reloads shops for the last camera target unless the move came from a marker tap; the
			// flag is reset either way, so only one move is skipped.
			if (!isCameraMoveByMarker) {
				merchantList(keyid);
			}
			isCameraMoveByMarker = false;
		}
	};
	
	

}
