/*
 * Shows a paged goods list for one category and lets the user filter it by subcategory and by
 * district. onCreate reads location and the user token, then getBlogList sends a request built
 * from the current filter fields and page. The server reply comes back through the callBack
 * methods, which fill the shared goods list and tell the refresh layout whether more pages exist.
 * The two popup menus load their own item lists on first open, and picking an item resets the page
 * to 0 and reloads the list.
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
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.PickUpSelectedAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 帖子首页
 * 
 */
public class PickUpSelectedActivity extends BaseActivity {
	private ImageButton left, right, layout_publish;
	private TextView title, text_fenlei, text_district;
	private LinearLayout layout_fenlei, layout_district;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private PickUpSelectedAdapter adapter;
	private ArrayList<TypeInfor> typeItems;
	private ArrayList<DistrictInfor> districtItems;
	private HuodongPopupMenu typePopMenu;
	private DistrictPopupMenu districtPopMenu;
	/**
	 * type_id "0" means no subcategory filter, and district_name starts as the plain city name, so
	 * the first request covers the whole city and every subcategory.
	 */
	private String type_id = "0", district_name, cityName;
	/**
	 * Zero-based page index; refresh sets it to 0, load-more raises it by one, and a failed
	 * load-more lowers it again.
	 */
	private int page = 0;
	private String orderby = "1", keytype = "1", keyid = "0", typeId, price = "不限";
	private String lng, lat, token = "", typeName, type;
	/**
	 * The adapter holds this same list object, so the reply handlers change it in place and then
	 * call freshData rather than building a new list.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pickupselected);
		super.onCreate(savedInstanceState);
		cityName = getCityName();
		district_name = cityName;
		// lng and lat are read from saved preferences and sent as-is with every list request.
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Without a logged-in user the token stays an empty string and the list is still
		// requested.
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		getBlogList();
	}

	/**
	 * Each call sends every current filter field, so a changed field takes effect on the next
	 * refresh, load-more or menu pick.
	 */
	private void getBlogList() {
		getNetWorker().goodsList(token, keytype, keyid, "", type, typeId,
				orderby, type_id, district_name, price, lng, lat, page);
	}

	private void typeList() {
		getNetWorker().goodsTypeList(typeId);
	}

	private void districtList() {
		// The district list is requested for the current city id, matching the id given to the
		// whole-city entry added when the reply arrives.
		getNetWorker().districtList(getCityId());
	}

	/**
	 * Builds the adapter on the first reply and only notifies it afterwards, since it already
	 * shares the goods list.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new PickUpSelectedAdapter(mContext, goods, mListView);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}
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
		// A list reply, good or failed, reveals the list and the publish button and hides the
		// progress bar that a menu pick or first load showed.
		case GOODS_LIST:
			layout.setVisibility(View.VISIBLE);
			layout_publish.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case GOODS_TYPE_LIST:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			String page;
			// The page travels as a string request parameter, so the reply is matched to first
			// page or load-more by comparing with "0".
			page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A first page shorter than the server's page size means nothing more to load; for
				// example 7 items with a page size of 10 turns load-more off.
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging and shows a toast; a non-empty one is appended.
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
			typeItems = new ArrayList<TypeInfor>();
			// A leading entry with id "0" is put in front of the server's subcategories so the
			// user can clear the filter.
			typeItems.add(new TypeInfor("0", "全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// The whole-city entry gets the city id and the rest of its fields empty; the click
			// handler spots it by name, not by id.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			showTextDialog(baseResult.getMsg());
			// A missing or "0" page counts as a failed refresh; anything else is a failed
			// load-more.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// Only when the failed page is still the current one is the counter stepped back,
				// so the next load-more asks for it again; for example page 2 fails, page becomes
				// 1, and the next load-more requests 2.
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		case GOODS_TYPE_LIST:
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
			// Same page rollback as for a server error, used when no usable reply came back.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		case GOODS_TYPE_LIST:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_publish = (ImageButton) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// typeId, typeName and type come from the launching intent and are passed on unchanged to
		// the list request, the search screen and the publish screen.
		typeId = mIntent.getStringExtra("typeId");
		typeName = mIntent.getStringExtra("typeName");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		title.setText(typeName);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchActivity.class);
				it.putExtra("tpltype", type);
				it.putExtra("tplid", typeId);
				startActivity(it);
			}
		});
		layout_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				// Publishing needs a logged-in user; otherwise the login prompt is shown instead.
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					Intent it = new Intent(mContext, PublishPicUpActivity.class);
					it.putExtra("keyid", typeId);
					it.putExtra("keytype", type);
					startActivity(it);
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull-to-refresh always restarts from page 0, which makes the reply clear the
				// list.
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
				// The menu opens first. Its items are fetched only while no category list has been
				// received yet and the menu exists.
				showTpePopMenu(v);
				if (typeItems == null && typePopMenu != null) {
					typeList();
				}
			}
		});

		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				// If the menu was not shown because a load was running, districtPopMenu can still
				// be null, and the guard then skips the request; the list is fetched again on a
				// later tap.
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});
	}

	private void showDistrictPopMenu(View v) {
		// While the progress bar shows, the menu stays closed so no filter change can start during
		// a load.
		if (progressBar.getVisibility() != View.VISIBLE) {
			// The label turns white while its menu is open; OnDismissListener restores the other
			// colour when the menu closes.
			text_district.setTextColor(0xffffffff);
			if (districtPopMenu == null) {
				districtPopMenu = new DistrictPopupMenu(mContext);
			}
			// The click and dismiss listeners are attached again on every show, also on a reused
			// menu.
			districtPopMenu.setlistviewclick(popItemClickListener1);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}

	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(0xffffffff);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(this);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent
					.getItemAtPosition(position);
			String value = item.getName();
			districtPopMenu.dimiss();
			text_district.setText(value);
			// The whole-city entry sends just the city name; any other district is joined to it,
			// so city "A" and district "B" give "AB".
			if (value.contains("全城")) {
				district_name = cityName;
			} else {
				district_name = cityName + value;
			}
			// A new filter restarts at page 0 and hides the list behind the progress bar until
			// callAfterDataBack shows it again.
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
			String value = item.getName();
			// Any name containing "全部" clears the subcategory filter to "0" and resets the label
			// text, whatever the item's own id is.
			if (value.contains("全部")) {
				type_id = "0";
				value = "全部分类";
			} else {
				type_id = item.getId();
			}
			typePopMenu.dimiss();
			text_fenlei.setText(value);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 分类及区域弹出菜单消失监听器
	 * 
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * 0 selects the subcategory label and 1 the district label, matching the values passed by
		 * the two show methods.
		 */
		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			switch (type) {
			case 0:
				// Restores the closed-menu colour of the subcategory label.
				text_fenlei.setTextColor(0xfffff5e1);
				break;
			case 1:
				// Restores the closed-menu colour of the district label.
				text_district.setTextColor(0xfffff5e1);
				break;
			}
		}
	}
}
