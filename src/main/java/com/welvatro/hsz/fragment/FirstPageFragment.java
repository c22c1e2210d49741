/*
 * Drives the home screen list: on create and on every city or district change it hides the list,
 * then fetches ads, middle modules, fixed modules and goods as a strict chain, where each request
 * is started from the previous one's success or failure callback. Results land in shared lists
 * (tops, types_middle, types_bottom, goods) that freshData hands to a single FirstPageAdapter. The
 * title button opens a district popup whose list is fetched lazily and dropped whenever the city
 * is reset. Pull-to-refresh restarts the whole chain at page 0, while load-more fetches only the
 * next goods page.
 */
package com.welvatro.hsz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.CityActivity;
import com.welvatro.hsz.activity.CodeCaptureActivity;
import com.welvatro.hsz.activity.MapSearchActivity;
import com.welvatro.hsz.activity.SearchActivity;
import com.welvatro.hsz.adapter.FirstPageAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.AddListInfor;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.CityPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 首页
 * 
 */
public class FirstPageFragment extends BaseFragment {

	private Button left;
	private ImageButton title_map, title_code;
	private TextView title_search;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private FirstPageAdapter adapter;
	/**
	 * Null means the list must be fetched again; resetCity sets it back to null so the popup never
	 * shows districts from the previous city.
	 */
	private ArrayList<DistrictInfor> districts = null;
	private CityPopupMenu districtpop;
	private String city_name, district_name, city_id;// 城市名，区域名，接口需要的城市id等自信息
	private String lng, lat;// 取得当前位置的经纬度
	private User user;
	private boolean isClickable = false;// 是否可点击
	private ArrayList<AddListInfor> tops = new ArrayList<AddListInfor>();// 首页广告
	// 中间模块
	private ArrayList<ModuleInfor> types_middle = new ArrayList<ModuleInfor>();
	// 固定模块
	private ArrayList<ModuleInfor> types_bottom = new ArrayList<ModuleInfor>();
	/**
	 * Handed to the adapter in onResume as its position.
	 */
	public int typepage = 0;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	/**
	 * Zero-based index of the goods page last requested; it is sent with the goods request and
	 * read back from the request params in the callbacks.
	 */
	private int page = 0;

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; resetCity below then writes to left, layout and
		// progressBar, so those views must already be bound by findView at this point or it
		// throws.
		setContentView(R.layout.activity_firstpage);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
		resetCity();
	}

	/**
	 * Rebuilds the title and reloads everything for the current city. Titles longer than 5
	 * characters are cut: a 7 character name shows its first 4 characters plus "...", while a 5
	 * character name is shown whole.
	 */
	private void resetCity() {
		// 初始化数据
		districts = null;
		districtpop = null;
		city_name = getCityName();
		city_id = getCityId();
		district_name = getDistrictName();
		String value;
		// When the saved district equals the city (the whole-city choice), the name is shown once
		// instead of being repeated.
		if (city_name.equals(district_name)) {
			value = district_name;
		} else {
			value = city_name + district_name;
		}
		if (value.length() > 5) {
			left.setText(value.substring(0, 4) + "...");
		} else {
			left.setText(value);
		}
		resetDistrict();
	}

	/**
	 * Shows the spinner and starts the request chain at the ads step; the spinner is hidden again
	 * only when the goods step finishes.
	 */
	private void resetDistrict() {
		layout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// 重置数据
		page = 0;
		// A new list, so the ad pager keeps showing the old one until the new ads are set.
		tops = new ArrayList<AddListInfor>();
		getTopAd();
	}

	// 获得首页广告
	private void getTopAd() {
		getNetWorker().adList("2", "0");
	}

	// 获取模块列表
	private void typeList(String keytype) {
		getNetWorker().moduleList(keytype);
	}
	
	//获得固定列表
	private void fixModuleList(){
		getNetWorker().fixModuleList();
	}

	// 获取首页商品
	private void getgoodList() {
		// Stays empty when no user is logged in, so the goods request is still sent.
		String token = "";
		if(user!=null){
			token = user.getToken();
		}
		// The district sent to the server is the city with the chosen area, as the title button
		// shows it before a long name is cut to fit.
		String district = city_name.equals(district_name) ? city_name : city_name + district_name;
		getNetWorker().goodsList(token, "4", "0", "", "0", "0", "1", "0", district, "0", lng, lat, page);
	}

	// 获得城区县列表
	private void districtList() {
		getNetWorker().districtList(city_id);
	}

	/**
	 * Request code 1 comes from the current-city entry in the popup. super is called only when the
	 * result is RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 重选选择城市
				resetCity();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResume() {
		// The adapter exists only after the first freshData, so nothing is restored before data
		// has loaded.
		if (adapter != null) {
			adapter.setAdds(tops);
			adapter.setPosition(typepage);
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Skipped when no data ever arrived, since the adapter is only built in freshData.
		if (adapter != null) {
			adapter.stopPagerNext();
		}
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * Ignored until the first goods response or goods failure sets isClickable. The popup is
	 * created once per city and reused; the district request is sent only while districts is null,
	 * so a failed or empty fetch is retried on the next tap.
	 */
	private OnClickListener cityclicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isClickable) {// 可点击
				if (districtpop == null) {
					districtpop = new CityPopupMenu(getActivity());
				}
				districtpop.setgridviewclick(districtclicklistener);
				districtpop.setnowlisner(nowcityclicklistener);
				districtpop.showAsDropDown(v, city_name);
				if (districts == null) {
					districtList();// 获取城区列表
				}
			}
		}
	};

	/**
	 * The position indexes districts directly because the popup was given this same list. The
	 * entry with id "0" is the whole-city entry added when the list arrives, and choosing it makes
	 * district_name equal city_name, so getgoodList sends the city alone.
	 */
	private OnItemClickListener districtclicklistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			DistrictInfor sel_dis = districts.get(position);
			String selid = sel_dis.getId();
			if ("0".equals(selid)) {
				district_name = city_name;
				left.setText(district_name);
				saveDistrictName(district_name);
			} else {
				district_name = sel_dis.getName();
				left.setText(city_name + district_name);
				saveDistrictName(district_name);
			}
			districtpop.dimiss();
			// Reloads ads, modules and goods for the new district; the title was already set above
			// without the length cut used in resetCity.
			resetDistrict();
		}
	};
	
	private OnClickListener nowcityclicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(),CityActivity.class);
			// The chosen city comes back through onActivityResult with request code 1.
			startActivityForResult(it, 1);
			districtpop.dimiss();
		}
	};

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Goods is the last step of the chain, so the spinner covers all four requests and the
		// list appears only once goods have answered.
		case GOODS_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			districts = dResult.getObjects();
			if (districts != null && districts.size() > 0) {
				// A whole-city entry with id "0" is put first, but only when the server returned
				// at least one district.
				DistrictInfor alldis = new DistrictInfor("0", "全城", city_id, null, null, null, null, null);
				districts.add(0, alldis);
			}
			// Assumes the popup exists; the district request is sent only from the tap handler,
			// which creates it first.
			districtpop.setdistricts(districts);
			break;
		case GOODS_LIST:
			// The page this response belongs to, which can differ from the field page if the user
			// has pulled again meanwhile.
			String page = (String) netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			if ("0".equals(page)) {// 刷新
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				// 根据服务器返回数据与系统分页数据比较设置是否可以上拉
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means nothing is left: with a
				// page size of 20, 15 items disables load-more and 20 items enables it.
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// 加载更多
				layout.loadmoreSuccess();
				// An empty later page ends paging and tells the user so, without changing the
				// list.
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {// 没有更多数据了
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			break;
		case MODULE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ModuleInfor> tResult = (HemaPageArrayResult<ModuleInfor>) baseResult;
			ArrayList<ModuleInfor> infors = tResult.getObjects();
			if (types_middle != null || types_middle.size() > 0) {
				types_middle.clear();
			}
			types_middle.addAll(infors);
			// Each step starts the next one, so the order is always ads, middle modules, fixed
			// modules, goods.
			fixModuleList();
			break;
		case AD_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<AddListInfor> aResult = (HemaPageArrayResult<AddListInfor>) baseResult;
			// Replaces the list object, so the adapter keeps the old ads until freshData or
			// onResume passes this one in.
			tops = aResult.getObjects();
			typeList("1");
			break;
		case FIX_MODULE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ModuleInfor> fResult = (HemaPageArrayResult<ModuleInfor>) baseResult;
			ArrayList<ModuleInfor> modules = fResult.getObjects();
			if (types_bottom != null || types_bottom.size() > 0) {
				types_bottom.clear();
			}
			types_bottom.addAll(modules);
			getgoodList();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the adapter once and afterwards only passes the current lists to it and refreshes.
	 * The setters are repeated each time because tops may now be a different list object.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new FirstPageAdapter(this, tops, types_middle,types_bottom, goods, getActivity(), mListView);
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setGoods(goods);
			adapter.setAdds(tops);
			adapter.setMiddle(types_middle);
			adapter.setBottom(types_bottom);
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setGoods(goods);
			adapter.setAdds(tops);
			adapter.setMiddle(types_middle);
			adapter.setBottom(types_bottom);
			adapter.notifyDataSetChanged();
		}
		// The district button becomes usable half a second after the list is filled.
		left.postDelayed(new Runnable() {

			@Override
			public void run() {
				isClickable = true;
			}
		}, 500);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取数据失败");
			break;
		case GOODS_LIST:
			showTextDialog("获取数据失败");
			// Unlocks the district button even though no goods arrived, so the user can switch to
			// another area.
			isClickable = true;
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {// 刷新或默认
				layout.refreshFailed();
			} else {// 加载更多
				layout.loadmoreFailed();
				// Rolls back a failed load-more so the next pull asks for the same page again: if
				// page 2 fails while page is 2, page becomes 1 and the next load-more requests 2.
				// A stale failure for an older page leaves the counter alone.
				if (String.valueOf(this.page).equals(page))
					this.page = this.page - 1;
			}
			break;
		case MODULE_LIST:
			// A failed module or ad step still moves the chain on, so goods are always requested
			// and the spinner is always cleared.
			fixModuleList();
			break;
		case AD_LIST:
			typeList("1");
			break;
		case FIX_MODULE_LIST:
			getgoodList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取数据失败");
			break;
		case GOODS_LIST:
			showTextDialog("获取数据失败");
			isClickable = true;
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {// 刷新或默认
				layout.refreshFailed();
				// Unlike the server-failure path, a refresh failed in transport still runs
				// freshData, so the adapter is built or updated with the failure text as its empty
				// string.
				freshData();
			} else {// 加载更多
				layout.loadmoreFailed();
				if (String.valueOf(this.page).equals(page))
					this.page = this.page - 1;
			}
			break;
		case MODULE_LIST:
			fixModuleList();
			break;
		case AD_LIST:
			typeList("1");
			break;
		case FIX_MODULE_LIST:
			getgoodList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		title_map = (ImageButton) findViewById(R.id.title_btn_right);
		title_search = (TextView) findViewById(R.id.title_text);
		title_code = (ImageButton) findViewById(R.id.title_btn_code);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(cityclicklistener);
		title_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchActivity.class);
				it.putExtra("tpltype", "0");// 模板类型
				it.putExtra("tplid", "0");// 模板ID
				startActivity(it);
			}
		});
		// 二维码
		title_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),CodeCaptureActivity.class);
				startActivity(it);
			}
		});
		title_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MapSearchActivity.class);
				it.putExtra("tpltype", "0");// 模板类型
				it.putExtra("tplid", "0");// 模板ID
				startActivity(it);
			}
		});
		// Refresh restarts the chain from ads, so modules and goods are reloaded too; load-more
		// advances the page and fetches goods alone.
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getTopAd();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page = page + 1;
				getgoodList();
			}
		});
	}

}
