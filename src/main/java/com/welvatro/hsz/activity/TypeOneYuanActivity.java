/*
 * Shows a paged goods list filtered by category (type_id), district and sort order (orderby), all
 * sent together with the page number by getBlogList. Three drop-down popups change one filter
 * each, reset page to 0, hide the list behind a progress bar and request again. Replies come back
 * through the BaseActivity callbacks: page 0 replaces the list, later pages append to it, and
 * failures roll the page counter back. The category and district popups load their options from
 * the server the first time they are opened; the sort options are fixed.
 */
package com.welvatro.hsz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeOneYuanActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private Button right;


	private XtomListView mListView;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;

	private LinearLayout layout_fenlei;
	private TextView text_fenlei;

	private LinearLayout layout_district;
	private TextView text_district;
	
	private LinearLayout tuijian_lay;
	private TextView tuijiantxt;
	
	private GoodsAdapter adapter;
	private HuodongPopupMenu typePopMenu;
	private DistrictPopupMenu districtPopMenu;
	private TuiJianPopupMenu tuiJianPopMenu = null;

	private ArrayList<TypeInfor> typeItems;
	private ArrayList<DistrictInfor> districtItems;
	private ArrayList<PopItem> tuijianItems;
	
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();

	private int type;
	private String typeName;
	private String cityName;
	private String district;
	private String districtName;
	private String type_id = "0";
	private String orderby = "1";
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and typeName are read right after super.onCreate, and they are only assigned in
		// findView and getExras, so those must have run by this point.
		setContentView(R.layout.activity_typeoneyuan);
		super.onCreate(savedInstanceState);
		cityName = getCityName();
		// District filter values are either the bare city name (whole city) or the city name
		// joined with a district name, and this starts on the whole city.
		district = cityName;
		title.setText(typeName);

		getBlogList();
	}

	/**
	 * Sends the current filter fields and page as they stand; callers set page first (0 to
	 * refresh, incremented for load-more).
	 */
	private void getBlogList() {
		getNetWorker().fixmoduleGoodsList(String.valueOf(type), type_id,
				district, orderby,page);
	}

	private void typeList() {
		getNetWorker().fixmoduleTypeList(String.valueOf(type));
	}

	private void districtList() {
		getNetWorker().districtList(getCityId());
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
	 * Runs for goods replies whether they succeeded or failed, so the list reappears and the
	 * spinner hides after any filter change that hid them.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FIXMODULE_GOODS_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Puts a whole-city entry, carrying the city id, ahead of the server's districts; the
		// district click handler recognises it by its name.
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "","","","","","");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case FIXMODULE_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			typeItems = new ArrayList<TypeInfor>();
			// Index 0 is an "all categories" entry with id "0", the same id type_id holds by
			// default.
			typeItems.add(0, new TypeInfor("0", "全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		case FIXMODULE_GOODS_LIST:
			// The page sent with the request is read back from the task parameters rather than the
			// field, because the field may already have changed by the time the reply arrives.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A first page shorter than the system page size means nothing is left to load,
				// e.g. page size 20 with 12 results turns load-more off, while 20 results leave it
				// on.
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page is the only signal that the end has been reached, since the
				// size check is applied only to page 0.
				if (banks.size() > 0)
					goods.addAll(banks);
				else {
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

	/**
	 * The adapter is created on the first reply and holds the same goods list, so later replies
	 * only change that list and notify the adapter.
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
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case FIXMODULE_TYPE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case FIXMODULE_GOODS_LIST:
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			// A failed later page undoes the increment made in onStartLoadmore, so the next
			// load-more asks for the same page again; e.g. page 3 fails while page is 3, page
			// becomes 2 and load-more requests 3.
			if (!isNull(page) && !"0".equals(page)) {
				// The field is decremented only if it still equals the failed request's page, so a
				// refresh that has since reset page to 0 is not pushed to -1.
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			} else {
				layout.refreshFailed();
			}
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
			showTextDialog("获取数据失败啦");
			break;
		case FIXMODULE_TYPE_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case FIXMODULE_GOODS_LIST:
			showTextDialog("获取数据失败啦");
			String page = (String) netTask.getParams().get("page");
			if (!isNull(page) && !"0".equals(page)) {
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			} else {
				layout.refreshFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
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
		// tpltype defaults to 0 and is sent as the first argument of the goods and category
		// requests.
		type = mIntent.getIntExtra("tpltype", 0);
	}

	@Override
	protected void setListener() {
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh restarts from page 0; load-more increments first, so the request carries
				// the next page number.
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

				showTpePopMenu(v);
				// showTpePopMenu only creates typePopMenu while the progress bar is hidden, so
				// this check skips the category request when the menu could not be shown; a failed
				// request leaves typeItems null and the next click retries.
				if (typeItems == null && typePopMenu != null) {
					typeList();
				}
			}

		});
		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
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
	 * The popup and its items are built once and kept; each item's id is sent as orderby, and the
	 * first one starts checked.
	 */
	private void showTuijianPopMenu(View v) {
		// No popup opens while a list request is pending, which also blocks a second filter change
		// before the first reply.
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(Color.WHITE);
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
			// Index 2 tells the dismiss listener to restore the sort label's colour, undoing the
			// white set above.
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);
		}
	}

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
	
	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(Color.WHITE);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(this);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	/**
	 * type selects the label to recolour on dismiss: 0 category, 1 district, 2 sort.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener {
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
			default:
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
			// All items are unchecked and the clicked one checked, so the popup marks exactly one
			// sort option.
			orderby = item.id;
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			page = 0;
			getBlogList();
			// Spinner and hidden list stay until callAfterDataBack reverses them for the goods
			// reply.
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
			// The whole-city entry resets the filter to the bare city name; any other district
			// appends its name to the city name, e.g. city "A" and district "B" give "AB".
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

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			// Any name containing the "all" word is treated as the all-categories entry and is
			// sent as type_id "0" with the standard label.
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = "0";
			}
			typePopMenu.dimiss();
			text_fenlei.setText(name);
			// Each filter change starts over from page 0, so the reply replaces the list instead
			// of appending to it.
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

}
