/*
 * Shows a paged list of goods for one category passed in by intent, filtered by subcategory,
 * district and sort order, each chosen from its own drop-down popup. Every filter lives in a
 * shared field, and getBlogList sends them all with the current page. The overridden network
 * callbacks route each reply by request kind: page 0 replaces the list, and later pages append to
 * it. Picking a popup item resets the page to 0, hides the list behind the progress bar and
 * refetches; while the bar shows, no popup opens. The subcategory and district lists are fetched
 * the first time their popup is opened.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.GoodsAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeGroupBuyActivity extends BaseActivity {

	private TextView title;
	private ImageButton left, right;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private GoodsAdapter adapter;
	private XtomListView mListView;
	private LinearLayout layout_fenlei,layout_district,tuijian_lay;
	private TextView text_fenlei,tuijiantxt;
	private TextView text_district;
	private HuodongPopupMenu typePopMenu;
	private DistrictPopupMenu districtPopMenu;
	private TuiJianPopupMenu tuiJianPopMenu = null;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private ArrayList<DistrictInfor> districtItems;
	private ArrayList<TypeInfor> typeItems;
	private ArrayList<PopItem> tuijianItems;


	private String cityName;
	private User user;
	/**
	 * Subcategory filter; "0" is what the subcategory popup assigns for its all-subcategories
	 * entry.
	 */
	private String type_id = "0";
	/**
	 * Sort code sent with each goods request; the sort popup replaces it with one of the ids 2, 3,
	 * 5 or 6.
	 */
	private String orderby = "1";
	private String typeId;
	private String typeName;
	private String type;
	private String lng;
	private String lat;
	/**
	 * Location filter sent to the server: either the city name alone or the city name with the
	 * chosen district name appended.
	 */
	private String district; // 区域
	private String districtName;
	/**
	 * Zero-based page of the goods list: refresh sets it to 0, load-more increments it before
	 * requesting, and a failed load-more may roll it back.
	 */
	private int page = 0;
	private String token  = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and typeName are read below but assigned only in findView and getExras, so those
		// must have run by then.
		setContentView(R.layout.activity_typegroupbuy);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		
		// With no logged-in user the token stays as the empty string.
		if(user != null)
			token = user.getToken();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		cityName = getCityName();
		// The list starts unfiltered by district, covering the whole current city.
		district = cityName; // 设置当前所在城市
		title.setText(typeName);
		getBlogList();
	}

	private void getBlogList() {
		// Every list load, refresh, load-more and filter change goes through here, so the request
		// always carries all current filter fields and the page.
		getNetWorker().goodsList(token, "1", "0","0",type,typeId, orderby, type_id,
				district, "0", lng,lat, page);
	}

	private void typeList() {
		getNetWorker().goodsTypeList(typeId);
	}

	private void districtList() {
		getNetWorker().districtList(getCityId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			break;
		case GOODS_TYPE_LIST:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// Shows the list again after the initial load or a filter change hid it behind the
			// progress bar.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case GOODS_TYPE_LIST:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The page this reply answers comes from the request's own params, not the field,
			// which may have moved on since the request was sent.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means there is nothing more to load; e.g. with a system page
				// size of 10, a reply of 7 items turns load-more off.
				if (banks.size() < sysPagesize) {

					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end of the list: load-more is switched off and a
				// toast tells the user.
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case GOODS_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			// Rebuilt on each reply with an all-subcategories entry of id "0" placed ahead of the
			// server's items.
			typeItems = new ArrayList<TypeInfor>();
			typeItems.add(new TypeInfor("0", "全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// The whole-city entry carries the city id and goes first; picking it sets district
			// back to the plain city name.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		}
	}

	/**
	 * The adapter is bound to the goods list itself, so after the first call, mutating that list
	 * and notifying is enough to redraw it.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, goods, mListView);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			String page = (String) netTask.getParams().get("page");
			showTextDialog("获取数据失败啦");
			// A failed first page (or one with no page param) ends the refresh and redraws
			// whatever is in goods, so the empty message can show.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Rolls back only if the field still points at the failed page: e.g. page 3 fails
				// while the field is 3, so it drops to 2 and the next load-more retries 3; if a
				// refresh has already reset it to 0, it is left alone.
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case GOODS_TYPE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case DISTRICT_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			// Same handling as a server-reported failure: end the refresh or the load-more, and
			// roll the page back only if it still matches.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case GOODS_TYPE_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case DISTRICT_LIST:
			showTextDialog("获取数据失败啦");
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
	}

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, SearchActivity.class);
				// Passes the current category's type and id on to the search screen.
				it.putExtra("tpltype", type);
				it.putExtra("tplid", typeId);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getBlogList();
			}
		});
		layout_fenlei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is shown first because the fetch below needs it to exist; if the
				// progress bar blocked it, the menu is still null and nothing is fetched.
				showTpePopMenu(v);
				// Subcategories are requested only until a reply has filled typeItems; later opens
				// reuse them.
				if(typeItems == null && typePopMenu != null)
					typeList();
			}
		});
		layout_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				if(districtItems == null && districtPopMenu != null)
					districtList();
			}
		});
		tuijian_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
			}
		});
		
	}
	
	private void showTuijianPopMenu(View v) {

		// Every popup is blocked while a load is in progress, so filters can't change under a
		// pending request.
		if (progressBar.getVisibility() == View.VISIBLE)
			return;
		tuijiantxt.setTextColor(0xffffffff);

		// Sort items are built once, with the first option pre-checked; the same menu and items
		// are reused on later opens.
		if (tuiJianPopMenu == null) {
			tuiJianPopMenu = new TuiJianPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			tuijianItems.add(new PopItem("购买数量", "2", true));
			tuijianItems.add(new PopItem("浏览最多", "3", false));
			tuijianItems.add(new PopItem("评价最高", "5", false));
			tuijianItems.add(new PopItem("距离最近", "6", false));
			tuiJianPopMenu.setitems(tuijianItems);
		}
		tuiJianPopMenu.setlistviewclick(popItemClickListener2);
		tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuiJianPopMenu.showAsDropDown(v);
	
	}
	
	private void showDistrictPopMenu(View v) {

		if (progressBar.getVisibility() == View.VISIBLE)
			return;
		text_district.setTextColor(0xffffffff);

		if (districtPopMenu == null) {
			districtPopMenu = new DistrictPopupMenu(mContext);
		}
		districtPopMenu.setlistviewclick(popItemClickListener1);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	
	}
	
	private void showTpePopMenu(View v) {

		if (progressBar.getVisibility() == View.VISIBLE)
			return;
		text_fenlei.setTextColor(0xffffffff);

		if (typePopMenu == null) {
			typePopMenu = new HuodongPopupMenu(this);
		}
		typePopMenu.setlistviewclick(popItemClickListener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));
		typePopMenu.showAsDropDown(v);
	
	}
	
	/**
	 * Restores a filter label's resting colour when its popup closes: 0 is subcategory, 1 is
	 * district, 2 is sort.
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
			case 0:
				text_fenlei.setTextColor(0xfffff5e1);
				break;
			case 1:
				text_district.setTextColor(0xfffff5e1);
				break;
			case 2:
				tuijiantxt.setTextColor(0xfffff5e1);
				break;
			}

		}

	}
	
	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			orderby = item.id;
			// Clears every check before the chosen item is marked below, so only one sort option
			// stays checked.
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			// Any new sort restarts from the first page, so the reply replaces the list rather
			// than appending to it.
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};
	
	private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
			districtName = item.getName();
			
			districtPopMenu.dimiss();
			
			text_district.setText(districtName);
			
			// Any name containing "全城" is treated as the whole city; otherwise the district name
			// is appended to the city name, e.g. city plus district as one string.
			if(districtName.contains("全城"))
				district = cityName;
			else
				district = cityName + districtName;
			
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
	
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			// Any name containing "全部" resets to all subcategories, forcing id "0" and the
			// standard label whatever the item carried.
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = "0";
			}
			typePopMenu.dimiss();
			text_fenlei.setText(name);
			// Resetting to page 0 makes the reply replace the list and recompute whether load-more
			// is allowed.
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
	

}
