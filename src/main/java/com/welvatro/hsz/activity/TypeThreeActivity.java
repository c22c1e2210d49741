/*
 * Shows a paged goods list for the category passed in the starting intent, with district, price
 * and sort-order drop-down filters and a search button. Every list request goes through
 * getBlogList, which sends the current filter fields and page. Each filter pick resets page to 0,
 * hides the list behind the progress bar and refetches; the GOODS_LIST reply then replaces or
 * extends goods before freshData redraws. The district and price menus fill lazily: the first
 * click opens an empty menu and requests its items, which the success callback hands to the menu.
 * Filter menus open only while the progress bar is hidden.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;
import java.util.Iterator;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeThreeActivity extends BaseActivity{
	
	private TuiJianPopupMenu tuiJianPopMenu = null;
	private DistrictPopupMenu districtPopMenu;
	private TuiJianPopupMenu pricePopMenu;

	private LinearLayout layout_district;
	private TextView text_district;

	private LinearLayout layout_price;
	private TextView text_price;

	private XtomListView mListView;
	private TextView title;
	private ImageButton left;
	private ImageView right;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;

	private LinearLayout tuijian_lay;
	private TextView tuijiantxt;
	
	private GoodsAdapter adapter;

	/**
	 * The one list instance the adapter is built on; replies clear and refill it in place rather
	 * than replacing it, so the adapter keeps seeing the current data.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<>();
	private ArrayList<DistrictInfor> districtItems;
	private ArrayList<PopItem> priceItems;
	private ArrayList<PopItem> tuijianItems;

	/**
	 * Filter fields sent with every goods request. Only district, orderby and price are changed by
	 * the menus; keytype, keyid and type_id keep these initial values in this class.
	 */
	private String typeName, typeId,type, district,type_id = "0", orderby = "1", keytype = "1",
			keyid = "0", lat, lng, price = "不限";

	/**
	 * Zero-based page index. Refresh and every filter pick set it to 0, load more increments it
	 * before the request, and a failed load more can step it back.
	 */
	private int page = 0;

	/**
	 * Stays empty when no user is logged in, and is sent as is.
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; title and typeName are used right after it, so
		// the code below relies on findView and getExras having run inside super.onCreate.
		setContentView(R.layout.activity_typethree);
		super.onCreate(savedInstanceState);
		district = getDistrictName();
		title.setText(typeName);
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		getBlogList();
	}
	
	
	/**
	 * Sends the goods request with the current filters and page; the reply is handled in
	 * callBackForServerSuccess or callBackForGetDataFailed under GOODS_LIST.
	 */
	private void getBlogList() {
		getNetWorker().goodsList(token, keytype, keyid, "", type,typeId,
					orderby, type_id, district, price, lng,lat, page);
	}

	private void districtList() {
		getNetWorker().districtList(getCityId());
	}

	private void priceList() {
		getNetWorker().priceList(token, type, typeId);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}


	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// Undoes the hiding each filter pick does, so the list shows again and the filter
			// menus can reopen.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult
					.getObjects();
			// A new list on each success. The first entry is built locally with the city id, and
			// its name is what popItemClickListener1 turns into the bare city name.
			districtItems = new ArrayList<DistrictInfor>();
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "",
					 "", "", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case GOODS_LIST:
			// 获取展示信息返回
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// With a system page size of 10, a first page of 7 items turns load more off,
				// while 10 items leave it on.
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached: load more is turned off and a
				// toast is shown instead of appending.
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case PRICE_LIST:
			HemaPageArrayResult<PopItem> pResult = (HemaPageArrayResult<PopItem>) baseResult;
			ArrayList<PopItem> pricesList = pResult.getObjects();
			// Unlike districts, the price list gets no locally added entry; the menu shows exactly
			// what the server returned.
			priceItems = new ArrayList<PopItem>();
			priceItems.addAll(pricesList);
			pricePopMenu.setitems(priceItems);
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created once over goods; later calls only notify it, since goods is the
		// same list it was given.
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, goods,mListView);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case GOODS_LIST:
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			// A missing page param is treated like page 0, ending the pull-to-refresh instead of
			// the load more.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				// The page is stepped back only if it is still the one that failed: with page at 2
				// and the failed request for "2", page returns to 1, so the next load more asks
				// for 2 again.
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case PRICE_LIST:
			showTextDialog("获取数据失败啦");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageView) findViewById(R.id.title_btn_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		// The price filter uses the fenlei_lay and fenleitxt views.
		layout_price = (LinearLayout) findViewById(R.id.fenlei_lay);

		text_price = (TextView) findViewById(R.id.fenleitxt);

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
		title.setText(typeName);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The search screen gets the category's type and id under the tpltype and tplid
				// keys.
				Intent it = new Intent(mContext, SearchActivity.class);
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
		
		layout_district.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				// Items are fetched only until the first successful reply sets districtItems. If
				// the progress bar blocked the menu from being created, no request is sent either.
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});

		layout_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPricePopMenu(v);
				if (priceItems == null && pricePopMenu != null) {
					priceList();
				}
			}
		});

		tuijian_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);

			}
		});

	}

	/**
	 * The sort menu is built once with four fixed items whose ids are sent as orderby; the third
	 * starts checked. Opening turns the label white until the dismiss listener restores it.
	 */
	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(Color.WHITE);
			if (tuiJianPopMenu == null) {
				tuiJianPopMenu = new TuiJianPopupMenu(this);
				tuijianItems = new ArrayList<PopItem>();
				PopItem item5 = new PopItem("购买数量", "2", false);
				PopItem item6 = new PopItem("浏览最多", "3", false);
				PopItem item9 = new PopItem("评价最高", "5",true);
				PopItem item10 = new PopItem("距离最近", "6", false);
				tuijianItems.add(item5);
				tuijianItems.add(item6);
				tuijianItems.add(item9);
				tuijianItems.add(item10);
				tuiJianPopMenu.setitems(tuijianItems);
			}

			// Click and dismiss listeners are set again on every opening of the menu.
			tuiJianPopMenu.setlistviewclick(popItemClickListener2);
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);

		}
	}

	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			PopItem item = (PopItem) adapterView.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			orderby = item.id;
			// All checked flags are cleared first, so after the item is marked near the end only
			// the picked item stays checked.
			Iterator<PopItem> it = tuijianItems.iterator();
			while (it.hasNext()) {
				PopItem it2 = (PopItem) it.next();
				it2.checked = false;
			}
			tuiJianPopMenu.dimiss();
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	private void showPricePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_price.setTextColor(Color.WHITE);
			if (pricePopMenu == null) {
				pricePopMenu = new TuiJianPopupMenu(mContext);
			}
			pricePopMenu.setlistviewclick(popItemClickListener3);
			pricePopMenu.setondismisslisener(new OnDismissListener(3));
			pricePopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			PopItem item = (PopItem) adapterView.getItemAtPosition(position);
			// The picked item's id replaces the price filter sent with the next request.
			price = item.getId();
			String name = item.getName();
			pricePopMenu.dimiss();
			text_price.setText(name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);

		}
	};
	
	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_district.setTextColor(Color.WHITE);
			if (districtPopMenu == null) {
				districtPopMenu = new DistrictPopupMenu(mContext);
			}
			districtPopMenu.setlistviewclick(popItemClickListener1);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent
					.getItemAtPosition(position);
			// The label shows the item's plain name, but the district sent to the server is
			// prefixed with the city name: picking item "X" sends getCityName() + "X". The
			// whole-city entry sends the city name alone.
			district = item.getName();
			districtPopMenu.dimiss();
			text_district.setText(district);
			if(district.contains("全城")){
				district = getCityName();
			}else{
				district = getCityName()+district;
			}
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Restores a filter label's color when its menu closes; the type code picks the label: 1
	 * district, 2 sort order, 3 price, matching what each show method passes in.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {

		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			switch (type) {
			case 1:
				text_district.setTextColor(0xFFFFF5E1);
				break;
			case 2:
				tuijiantxt.setTextColor(0xFFFFF5E1);
				break;
			case 3:
				text_price.setTextColor(0xFFFFF5E1);
				break;
			default:
				break;

			}
		}
	}
}
