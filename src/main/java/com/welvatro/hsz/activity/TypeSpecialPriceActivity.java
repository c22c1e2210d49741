/*
 * Shows a paged list of special-price goods for one category and lets the user filter it by
 * district and change its sort order through two drop-down menus. Every list load goes through
 * getBlogList, which sends the current token, orderby, type_id, district and page. The server
 * callbacks then choose by the request's "page" parameter whether to replace the list or append to
 * it. The page counter, the filters and the goods list are shared by the refresh and load-more
 * listeners and by both menu click handlers, and each of those resets or advances page before it
 * reloads. While the progress bar is visible, neither menu can open.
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
import com.welvatro.hsz.adapter.SpecicalPriceGoodsListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.MarkGoodsListInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 分类特价商品列表界面
 */
public class TypeSpecialPriceActivity extends BaseActivity{

	private ImageButton left;
	private TextView text_search;

	private ProgressBar progressBar;

	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	
	private LinearLayout layout_district;
	private TextView text_district;

	private String typeId;

	private TuiJianPopupMenu tuiJianPopMenu = null;
	private DistrictPopupMenu districtPopMenu;

	private SpecicalPriceGoodsListAdapter adapter;
	private ArrayList<MarkGoodsListInfor> goods = new ArrayList<MarkGoodsListInfor>();
	
	private String districtName;
	private String cityName;

	/**
	 * Sort key sent with each list request; it is replaced by the id of the chosen sort menu item.
	 */
	private String type_id = "0";
	private String orderby = "1";
	/**
	 * Location filter: the city name alone for the whole city, or the city name followed by the
	 * district name.
	 */
	private String district;
	/**
	 * Index of the last requested page; 0 means a fresh first page, and load-more raises it by
	 * one.
	 */
	private int page = 0;
	private User user;
	private String token = "";
	private ArrayList<DistrictInfor> districtItems;
	private ArrayList<PopItem> tuijianItems;
	private LinearLayout tuijian_lay;
	private TextView tuijiantxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typespecialprice);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		if (null != user) {
			token = user.getToken();
		}
		cityName = getCityName();
		district = cityName;
		// type_id takes typeId, which getExras fills from the intent's "id" extra.
		type_id = typeId;
		
		getBlogList();
	}

	// 获取特价商品列表
	private void getBlogList() {
		// The fixed "1", "0" and "" arguments are the same on every call; only token, orderby,
		// type_id, district and page change between requests.
		getNetWorker().markGoodsList(token, "1", "0", "", orderby, type_id, district, page);
	}

	// 获取地区
	private void districtList() {
		getNetWorker().districtList(getCityId());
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
		case MARK_GOODS_LIST:
			// Once a goods-list response has been handled, the list replaces the spinner that the
			// menu handlers show during a reload.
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
			// 获取地区
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// An extra first entry built from the city id and the name "全城" lets the user return
			// to the whole city; the district click handler matches that name to drop the district
			// filter.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case MARK_GOODS_LIST:
			// 获取特价商品列表
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<MarkGoodsListInfor> nResult = (HemaPageArrayResult<MarkGoodsListInfor>) baseResult;
			ArrayList<MarkGoodsListInfor> banks = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// Load-more stays enabled only when the first page came back full; for example,
				// with a system page size of 10, seven results turn it off and ten leave it on.
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page that comes back empty marks the end of the list, so load-more is
				// switched off and a toast tells the user.
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once over goods and set on the list view; later calls only notify
		// it that goods changed.
		if (adapter == null) {
			adapter = new SpecicalPriceGoodsListAdapter(mContext, goods,
					mListView);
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
		case DISTRICT_LIST:
			// 获取地区
			showTextDialog(baseResult.getMsg());
			break;
		case MARK_GOODS_LIST:
			// 获取特价商品列表
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			// A missing or "0" page marks a failed refresh; any other page marks a failed
			// load-more.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// The counter is rolled back only if the failed request is still the latest page,
				// so a stale failure cannot undo a newer request; for example, if page 3 fails
				// while page is 3, page becomes 2 and the next load-more asks for 3 again.
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// 获取地区
			showTextDialog("获取数据失败啦");
			break;
		case MARK_GOODS_LIST:
			// 获取特价商品列表
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		text_search = (TextView) findViewById(R.id.title_text);
		
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
	}

	@Override
	protected void getExras() {
		typeId = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchSpecialPriceActivity.class);
				it.putExtra("typeId", typeId);
				startActivity(it);
			}
		});
		
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			// 刷新监听
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull-to-refresh always restarts from page 0, so the success handler clears
				// goods before adding the new results.
				page = 0;
				getBlogList();
			}

			// 载入更多监听
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page = page + 1;
				getBlogList();
			}

		});

		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the progress bar is visible, showDistrictPopMenu returns before it creates
				// the menu, so on a first click during loading districtPopMenu can still be null
				// and no fetch is sent.
				showDistrictPopMenu(v);
				// Districts are fetched only while districtItems is still null and the menu exists,
				// so a failed fetch is tried again on the next click.
				if (districtItems == null && districtPopMenu != null) {
					districtList();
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
	 * Sort menu handler: it stores the chosen item's id as orderby, moves the checked mark to that
	 * item alone and reloads from page 0.
	 */
	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			orderby = item.id;
			// All items are unchecked first, and the chosen one is checked after the reload
			// starts, so exactly one item ends up checked.
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			
			page = 0;
			getBlogList();
			// Showing the spinner also blocks both menus until callAfterDataBack hides it again.
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}

	};

	/**
	 * District menu handler: it rebuilds the district filter from the chosen name and reloads from
	 * page 0.
	 */
	private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
			districtName = item.getName();
			districtPopMenu.dimiss();
			text_district.setText(districtName);
			if (districtName.contains("全城")) {
				district = cityName;
			} else {
				// The district name is appended to the city name with no separator, so city "A"
				// and district "B" give the filter "AB".
				district = cityName + districtName;
			}

			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}

	};

	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		// The label is turned white while the menu is open, and OnDismissListener sets the lighter
		// color back when the menu closes.
		tuijiantxt.setTextColor(0xffffffff);
		// 排序方式
		if (tuiJianPopMenu == null) {
			tuiJianPopMenu = new TuiJianPopupMenu(this);
			tuijianItems = new ArrayList<PopItem>();
			PopItem t1 = new PopItem("购买数量", "2", true);
			tuijianItems.add(t1);
			PopItem t2 = new PopItem("浏览最多", "3", false);
			tuijianItems.add(t2);
			PopItem t3 = new PopItem("评价最高", "5", false);
			tuijianItems.add(t3);
			PopItem t4 = new PopItem("距离最近", "6", false);
			tuijianItems.add(t4);

			tuiJianPopMenu.setitems(tuijianItems);
		}
		// The click and dismiss listeners are attached again each time the menu is shown.
		tuiJianPopMenu.setlistviewclick(popItemClickListener2);
		tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuiJianPopMenu.showAsDropDown(v);
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		text_district.setTextColor(0xffffffff);
		// 地区选择
		if (districtPopMenu == null) {
			// The menu is created empty; its items arrive only when the DISTRICT_LIST response
			// calls setitems.
			districtPopMenu = new DistrictPopupMenu(mContext);
		}
		districtPopMenu.setlistviewclick(popItemClickListener1);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	}

	/**
	 * Restores a menu label's color when its popup closes; type 1 selects the district label and
	 * type 2 the sort label, and any other value changes nothing.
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
			case 1:
				text_district.setTextColor(0xfffff5e1);
				break;
			case 2:
				tuijiantxt.setTextColor(0xfffff5e1);
				break;
			}
		}

	}

}
