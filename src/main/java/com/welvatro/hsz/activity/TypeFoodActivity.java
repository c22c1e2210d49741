/*
 * Shows a paged list of shops for the category named in the launching Intent, filtered by
 * sub-category, district and sort order chosen from three drop-down popups. onCreate reads the
 * user's token, the stored coordinates and the city, then requests page 0. Each filter pick resets
 * the page to 0, sends the request again and hides the list behind the progress bar until
 * callAfterDataBack shows it. Server callbacks branch on the request kind: shop results replace or
 * extend the shared goods list behind the adapter, while category and district results fill their
 * popups the first time each popup is opened.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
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
import com.welvatro.hsz.adapter.ShopListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.ShopListInfor;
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

public class TypeFoodActivity extends BaseActivity {

	private TextView title;
	private ImageButton left;
	private ImageView right;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private LinearLayout layout_fenlei, tuijian_lay;
	private LinearLayout layout_district;
	private TextView text_fenlei, tuijiantxt;
	private TextView text_district;
	private TuiJianPopupMenu tuiJianPopMenu = null;
	private DistrictPopupMenu districtPopMenu;
	private HuodongPopupMenu typePopMenu;
	private ShopListAdapter adapter;
	private ArrayList<PopItem> tuijianItems;
	/**
	 * Backing list handed to the ShopListAdapter. It is cleared and refilled or appended to in
	 * place, never reassigned, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<ShopListInfor> goods = new ArrayList<ShopListInfor>();
	private String typeName, typeId, type;
	private String type_id = "0";// 分类筛选条件，"0" 为全部分类
	/**
	 * Starts at "1", which is not among the sort popup's ids ("2", "3", "5", "6"); picking a sort
	 * item overwrites it with that item's id.
	 */
	private String orderby = "1";// 排序方式
	private String cityName;
	/**
	 * Starts as the plain city name, meaning the whole city, and becomes the city name followed by
	 * the district name once a district is picked.
	 */
	private String district;// 根据区县查找
	/**
	 * Zero-based page index sent with each shop request. Refresh and filter picks set it to 0,
	 * load more increments it, and a failed load more can roll it back.
	 */
	private int page = 0;
	private String lat, lng;
	private String districtName;
	private ArrayList<TypeInfor> typeItems;
	private ArrayList<DistrictInfor> districtItems;
	private String token = "";
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because title is used below with no findView
		// call in this class, so the views must already be bound when super.onCreate returns.
		setContentView(R.layout.activity_typefood);
		super.onCreate(savedInstanceState);
		// With no logged-in user, token stays "" and is sent as is.
		user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		cityName = this.getCityName();
		district = cityName;
		title.setText(typeName);
		// First load asks for page 0, so its reply takes the replace branch in
		// callBackForServerSuccess.
		getBlogList();
	}

	/**
	 * The page goes out as an int, but the callbacks read it back from the task params as a String
	 * and compare it with "0" to tell a refresh from a load more.
	 */
	private void getBlogList() {
		getNetWorker().shopList(token, "1", "0", "0", type, typeId, orderby,
				type_id, district, "0", lng, lat, page);
	}

	// 获取分类列表
	private void typeList() {
		getNetWorker().goodsTypeList(typeId);
	}

	// 获取当前城市的区县列表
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
		// Reveals the list and hides the progress bar that the filter listeners turned on before
		// re-requesting.
		case SHOP_LIST:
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
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// Puts a "全城" entry carrying the city id first in the list; picking it maps back to
			// the plain city name in popItemClickListener1.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case SHOP_LIST:
			// Uses the page stored with the request, not the field, so each reply is handled
			// according to the page it asked for.
			String page = (String) netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<ShopListInfor> nResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> banks = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// Example: with a system page size of 20, a first page of 12 shops turns load more
				// off, while 20 shops leave it on.
				if (banks.size() < sysPagesize)
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached: load more is turned off and a
				// toast says so.
				if (banks.size() > 0)
					goods.addAll(banks);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case GOODS_TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			typeItems = new ArrayList<TypeInfor>();
			// The "0" id matches the default type_id, so this entry means no category filter.
			typeItems.add(new TypeInfor("0", "全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once, on the first shop reply, from goods and the stored
		// coordinates; later replies only notify it of the changed list.
		if (adapter == null) {
			adapter = new ShopListAdapter(mContext, goods, lat, lng, mListView);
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
			showTextDialog(baseResult.getMsg());
			break;
		case SHOP_LIST:
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page))
				layout.refreshFailed();
			else {
				layout.loadmoreFailed();
				// Rolls back only if the field still holds the failed page. Example: page 3 fails
				// while page is 3, so page becomes 2 and the next load more asks for page 3 again;
				// if a refresh has reset page to 0, nothing changes.
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case GOODS_TYPE_LIST:
			showTextDialog(baseResult.getMsg());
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
			showTextDialog("获取数据失败啦");
			break;
		case SHOP_LIST:
			showTextDialog("获取数据失败啦");
			// A network-level failure gets the same refresh and load-more handling as a
			// server-reported failure.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page))
				layout.refreshFailed();
			else {
				layout.loadmoreFailed();
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case GOODS_TYPE_LIST:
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
		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
	}

	@Override
	protected void getExras() {
		// typeName becomes the title; typeId and type are sent with every shop request and passed
		// on to SearchActivity, and typeId also keys the category list request.
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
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
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh restarts at page 0, so the reply replaces goods instead of appending.
				page = 0;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is incremented before the request; a failed reply may undo this in the
				// failure callbacks.
				page++;
				getBlogList();
			}
		});
		layout_fenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTpePopMenu(v);
				// The popup is created inside showTpePopMenu only when no request is loading, so
				// the null check skips the fetch when no popup was made. typeItems stays null
				// until the first successful reply, so clicking again before then sends another
				// request.
				if (typeItems == null && typePopMenu != null)
					typeList();
			}
		});
		layout_district.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				// Same lazy pattern as the category popup: districts are fetched once the popup
				// exists and stay cached in districtItems after the first success.
				if (districtItems == null && districtPopMenu != null)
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
		// Ignored while the progress bar shows a pending filter request. The label turns white
		// until the matching OnDismissListener restores its colour.
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(0xFFFFFFFF);
			// The sort popup and its four fixed items are built once; the first item starts
			// checked.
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
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_district.setTextColor(0xFFFFFFFF);
			if (districtPopMenu == null)
				districtPopMenu = new DistrictPopupMenu(mContext);
			districtPopMenu.setlistviewclick(popItemClickListener1);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}

	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(0xFFFFFFFF);
			if (typePopMenu == null)
				typePopMenu = new HuodongPopupMenu(this);
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			orderby = item.id;
			// Clears every check flag; the picked item is marked checked at the end, after the new
			// request has been sent.
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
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
			DistrictInfor item = (DistrictInfor) parent
					.getItemAtPosition(position);
			districtName = item.getName();
			districtPopMenu.dimiss();
			text_district.setText(districtName);
			// Example: picking "全城" sets district back to cityName; any other name is appended
			// directly to cityName with no separator.
			if (districtName.contains("全城")) {
				district = cityName;
			} else {
				district = cityName + districtName;
			}
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 分类下拉列表的点击事件
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			// Any name containing "全部" is treated as no filter: the label is normalised to "全部分类"
			// and type_id to "0".
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = "0";
			}

			typePopMenu.dimiss();
			text_fenlei.setText(name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Restores a label's colour when its popup closes. The type codes 0, 1 and 2 match the
	 * category, district and sort popups as passed in showTpePopMenu, showDistrictPopMenu and
	 * showTuijianPopMenu.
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
				text_fenlei.setTextColor(0xFFFFF5E1);
				break;
			case 1:
				text_district.setTextColor(0xFFFFF5E1);
				break;
			case 2:
				tuijiantxt.setTextColor(0xFFFFF5E1);
				break;
			default:
				break;
			}
		}
	}

}
