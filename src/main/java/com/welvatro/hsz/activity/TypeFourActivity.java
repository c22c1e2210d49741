/*
 * Shows a filterable, paged goods list for one category passed in by the launching Intent, and
 * lets the user narrow it with four drop-down menus: category, district, price and sort order.
 * Each menu pick stores its value in a field, resets the page to 0 and calls getBlogList, which
 * sends every current filter field in one goodsList request. Results come back through the
 * callBack methods, which replace or extend the shared goods list and refresh the adapter. The
 * category, district and price menus load their entries from the server the first time they are
 * opened, while the sort menu is built locally.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class TypeFourActivity extends BaseActivity {
	
	private TextView title;
	private ImageButton left;
	private ImageView right;

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private GoodsAdapter adapter;
	
	private LinearLayout layout_fenlei;
	private TextView text_fenlei;
	
	private LinearLayout layout_district;
	private TextView text_district;
	
	private LinearLayout layout_price;
	private TextView text_price;

	private LinearLayout tuijian_lay;
	private TextView tuijiantxt;
	/**
	 * Sort-order menu, created on first open and reused after that, so its items keep their
	 * checked state between openings.
	 */
	private TuiJianPopupMenu tuiJianPopMenu = null;

	/**
	 * Backing list shared with the GoodsAdapter; it is changed in place and then refreshed through
	 * freshData.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();

	//参数变量
	private String type_id = "0";
	private String orderby = "1";
	private String district;
	private String keytype = "1";
	private String keyid = "0";
	private String lng;
	private String lat;
	private String price = "不限";
	/**
	 * Zero-based page index sent with the goods request; refresh and every filter change set it to
	 * 0, load-more raises it by one, and a failed load-more may lower it again.
	 */
	private int page = 0;
	private String token = "";
	private String typeName;
	private String typeId;
	private String type;

	private HuodongPopupMenu typePopMenu;
	private ArrayList<TypeInfor> typeItems;
	
	private DistrictPopupMenu districtPopMenu;
	private ArrayList<DistrictInfor> districtItems;
	
	private TuiJianPopupMenu pricePopMenu;
	private ArrayList<PopItem> priceItems;

	private ArrayList<PopItem> tuijianItems;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// After any goods request finishes, whether it succeeded or failed, the list is shown
		// again and the spinner hidden, undoing what the menu item listeners set.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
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
		// Puts a whole-city entry with the current city id at the top of the district list, so the
		// user can clear the district filter.
		case DISTRICT_LIST:// 区县列表
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城","","","","","","");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case GOODS_LIST:// 商品列表
			// The page number is read from the finished task's own params, not from this.page, so
			// a late reply is still handled as the page it asked for.
			String page = (String) netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			// Page "0" is a refresh, so the list is replaced. Load-more stays enabled only if a
			// full page came back: with a system page size of 10, a reply of 7 items turns it off
			// and a reply of 10 keeps it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (banks.size() < sysPagesize)
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			} else {
				// A later page is appended. An empty reply means the end was reached, so load-more
				// is turned off and a toast is shown.
				layout.loadmoreSuccess();
				if (banks.size() > 0)
					goods.addAll(banks);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case PRICE_LIST:// 价格列表
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<PopItem> pResult = (HemaPageArrayResult<PopItem>) baseResult;
			ArrayList<PopItem> pricesList = pResult.getObjects();
			priceItems = new ArrayList<PopItem>();
			priceItems.addAll(pricesList);
			pricePopMenu.setitems(priceItems);
			break;
		// Puts an "all categories" entry with id "0" at the top of the list. The category listener
		// maps this entry back to type_id "0".
		case GOODS_TYPE_LIST: // 分类列表
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			typeItems = new ArrayList<TypeInfor>();
			typeItems.add(new TypeInfor("0","全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter on the first call and binds it to the list view. Later calls only notify
	 * it, because it already holds the same goods list.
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
			// A missing or "0" page means the refresh failed.
			if (isNull(page) || "0".equals(page))
				layout.refreshFailed();
			else {
				layout.loadmoreFailed();
				// Steps back the counter that onStartLoadmore raised, so the next load-more asks
				// for the same page again. It only does this if no newer request has moved the
				// counter since: if page is 2 and the request for "2" fails, page goes back to 1.
				if (String.valueOf(this.page).equals(page))
					this.page--;
			}
			break;
		case PRICE_LIST:
			showTextDialog("获取数据失败啦");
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
		
		layout_fenlei=(LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei=(TextView) findViewById(R.id.fenleitxt);

		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);

		layout_price=(LinearLayout) findViewById(R.id.price_lay);
		text_price=(TextView) findViewById(R.id.pricetxt);
		
		tuijian_lay=(LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt=(TextView) findViewById(R.id.tuijiantxt);
	}

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. title is used right after it, so the
		// views must already be bound by then.
		setContentView(R.layout.activity_typefour);
		super.onCreate(savedInstanceState);
		district = getDistrictName();
		title.setText(typeName);
		
		// Location is read from shared preferences and sent with every goods request.
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		User user = hm_lshApplication.getInstance().getUser_2();
		// Without a logged-in user the token stays the empty string.
		if (user != null) {
			token = user.getToken();
		}

		getBlogList();
	}
	

	private void getBlogList() {
		// Sends every current filter field at once, so a change to one filter keeps the others as
		// they are.
		getNetWorker().goodsList(token, keytype, keyid, "", type, typeId, orderby, type_id, district, price, lng, lat, page);
	}

	private void typeList() {
		getNetWorker().goodsTypeList(typeId);
	}
	
	private void districtList() {
		getNetWorker().districtList(getCityId());
	}

	private void priceList(){
		getNetWorker().priceList(token, type, typeId);
	}
	

	@Override
	protected void setListener() {
		title.setText(typeName);

		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the search screen, passing this screen's category type and id.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchActivity.class);
				it.putExtra("tpltype", type);
				it.putExtra("tplid", typeId);
				startActivity(it);

			}
		});

		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter is raised before the request; callBackForGetDataFailed lowers it if
				// the request fails.
				page++;
				getBlogList();
			}
		});

		layout_fenlei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The menu is shown first because showTpePopMenu creates it. The list is fetched
				// only if the menu now exists and has no items yet. If the spinner was visible,
				// the menu was not created and nothing is fetched.
				showTpePopMenu(v);
				if (typeItems == null && typePopMenu != null)
					typeList();
			}
		});

		layout_district.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				if (districtItems == null && districtPopMenu != null)
					districtList();
			}
		});

		layout_price.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPricePopMenu(v);
				if (priceItems == null && pricePopMenu != null)
					priceList();
				
			}
		});

		tuijian_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
			}
		});
	}
	
	/**
	 * Taps are ignored while the spinner is showing, which lasts from a filter pick until the
	 * goods request finishes. The label turns white while the menu is open, and OnDismissListener
	 * restores its colour.
	 */
	private void showTuijianPopMenu(View v){
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(Color.WHITE);
			if (tuiJianPopMenu == null) {
				tuiJianPopMenu = new TuiJianPopupMenu(this);
				// Sort options are fixed here. Each option's id becomes the orderby value, and the
				// first option starts checked.
				tuijianItems = new ArrayList<PopItem>();
				tuijianItems.add(new PopItem("购买数量", "2", true));
				tuijianItems.add(new PopItem("浏览最多", "3", false));
				tuijianItems.add(new PopItem("评价最高", "5", false));
				tuijianItems.add(new PopItem("距离最近", "6", false));
				tuiJianPopMenu.setitems(tuijianItems);
			}
			// The click and dismiss listeners are attached again on every opening.
			tuiJianPopMenu.setlistviewclick(popItemClickListener2);
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);
		}
	}
	
	/**
	 * Created empty; its items arrive later from the PRICE_LIST reply.
	 */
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
	
	private void showTpePopMenu(View v){
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(Color.WHITE);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(TypeFourActivity.this);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
		
	}

	/**
	 * Handles a category pick. Any entry whose name contains the "all" text shows the standard
	 * all-categories label and clears the filter to "0".
	 */
	private OnItemClickListener popItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			if(name.contains("全部")){
				name = "全部分类";
				type_id = "0";
			}
			typePopMenu.dimiss();
			text_fenlei.setText(name);
			page = 0;
			getBlogList();
			// The spinner replaces the list until callAfterDataBack runs for this request.
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	private OnItemClickListener popItemClickListener1 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
				// The label shows the district name as picked, but the value sent to the server is
				// prefixed with the city name. The whole-city entry sends the city name alone.
				district = item.getName();
			districtPopMenu.dimiss();
			text_district.setText(district);
			if(district.contains("全城"))
				district = getCityName();
			else
				district = getCityName() + district;
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	private OnItemClickListener popItemClickListener3 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			PopItem item = (PopItem) parent.getItemAtPosition(position);
			// price takes the picked item's id, replacing the default text it starts with, while
			// the label shows the item's name.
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

	private OnItemClickListener popItemClickListener2 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			orderby = item.id;
			// Only one sort option stays checked: all are cleared, then the picked one is marked.
			for (PopItem one : tuijianItems) {
				one.checked = false;
			}
			tuiJianPopMenu.dimiss();
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	/**
	 * Restores a filter label's colour when its menu closes. The int tag picks the label: 0
	 * category, 1 district, 2 sort, 3 price, matching the values passed by the four show methods.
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
				text_fenlei.setTextColor(Color.rgb(255, 245, 225));
				break;
			case 1:
				text_district.setTextColor(Color.rgb(255, 245, 225));
				break;
			case 2:
				tuijiantxt.setTextColor(Color.rgb(255, 245, 225));
				break;
			case 3:
				text_price.setTextColor(Color.rgb(255, 245, 225));
				break;
			default:
				break;
			}
		}
	}
}
