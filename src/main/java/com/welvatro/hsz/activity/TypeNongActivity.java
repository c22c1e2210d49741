/*
 * Shows a goods list for one category passed in by Intent extras, with paging and three drop-down
 * filters: category, district and sort order. Each filter pick stores its value in a field, resets
 * page to 0 and calls getBlogList, which sends every filter field in one goodsList request.
 * Replies come back through the BaseActivity callbacks, which switch on the request's
 * BaseHttpInformation and fill the shared goods list that freshData hands to the adapter. The
 * category and district menus get their entries from the server the first time they are opened,
 * while the sort menu is built locally.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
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
import com.welvatro.hsz.ToLogin;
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

public class TypeNongActivity extends BaseActivity {
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ImageButton left;
	private ImageView right_search;
	private ImageView right_baodi;
	private TextView title;

	private TextView tuiJianTxt;
	private TextView fenLeiTxt;
	private TextView districtTxt;
	private ArrayList<PopItem> tuijianItems;
	private ArrayList<TypeInfor> typeItems;
	private TuiJianPopupMenu tuiJianPopMenu = null;
	private DistrictPopupMenu districtPopMenu;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();

	private LinearLayout fenleiLay;
	private LinearLayout districtLay;
	private LinearLayout tuijianLay;
	private LinearLayout layout_baodi;
	private TextView text_baodi;

	private HuodongPopupMenu typePopMenu;
	private String typeName;// 标题
	private String typeId;// 全部分类typeId
	private ArrayList<DistrictInfor> districtItems;// 区

	private GoodsAdapter adapter;
	private String type_id = "0";// 货品类别Id
	private String orderby = "1";// 推荐排序标识
	private int page = 0;
	private boolean isShow = false;// 是否弹出保底窗口

	private String token = "";
	private User user;

	private String lng; // 经度
	private String lat;// 纬度
	private String type;
	private String cityName;
	private String districtName;
	private String district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate.
		setContentView(R.layout.activity_typenong);
		super.onCreate(savedInstanceState);
		// The token stays an empty string when no user is logged in, so the goods request is still
		// sent without one.
		user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		cityName = getCityName();
		// The district filter starts as the bare city name, which the district menu's "全城" choice
		// also restores.
		district = cityName;
		// title is assigned in findView and typeName in getExras, so both hooks must have run by
		// this point.
		title.setText(typeName);
		getBlogList();
	}

	/**
	 * Sends one goods request built from the current filter fields (type, typeId, orderby,
	 * type_id, district) plus the stored coordinates and the page counter, which the refresh and
	 * load-more handlers move before calling this.
	 */
	private void getBlogList() {
		getNetWorker().goodsList(token, "1", "0", "0", type, typeId, orderby,
				type_id, district, "0", lng, lat, page);
	}

	/**
	 * Fetches the sub-categories under the category given by the typeId extra.
	 */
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
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Hides the spinner and shows the list again after a filter change hid the list; this runs
		// for goods requests whether they succeed or fail.
		case GOODS_LIST:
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			// The list is rebuilt on each reply, with a "全城" entry placed first that carries the
			// city id.
			districtItems = new ArrayList<DistrictInfor>();
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case GOODS_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			// A "全部分类" entry with id "0" is put first; choosing it clears the category filter.
			typeItems = new ArrayList<TypeInfor>();
			typeItems.add(new TypeInfor("0", "全部分类"));
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		case GOODS_LIST:
			// The page number is read back from the request's own params, not from the field, so a
			// late reply is judged by the page it asked for.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> banks = nResult.getObjects();
			// Page "0" is a refresh that replaces the list. Load more stays on only when a full
			// page came back: with a page size of 20, 12 results turn it off and 20 keep it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(banks);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (banks.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Load more is turned off only when a later page comes back empty, and then a
				// toast says the end was reached.
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// After freshData, control falls through into default, which only breaks.
			freshData();
		default:
			break;
		}
	}

	/**
	 * The adapter is created once and keeps a reference to the goods list, so later replies only
	 * change that list and call notifyDataSetChanged.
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
			showTextDialog("获取数据失败啦");
			// A failed first page reports refreshFailed. A failed later page moves the counter
			// back only if it still equals the failed page: after page 3 fails, page becomes 2,
			// and the next load more asks for 3 again.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		case DISTRICT_LIST:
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
		case GOODS_LIST:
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
		case DISTRICT_LIST:
		case GOODS_TYPE_LIST:
			showTextDialog("获取数据失败啦");
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right_search = (ImageView) findViewById(R.id.title_btn_right);
		right_baodi = (ImageView) findViewById(R.id.title_btn_right1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		fenleiLay = (LinearLayout) findViewById(R.id.fenlei_lay);
		fenLeiTxt = (TextView) findViewById(R.id.fenleitxt);
		districtLay = (LinearLayout) findViewById(R.id.district_lay);
		districtTxt = (TextView) findViewById(R.id.districttxt);
		tuijianLay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuiJianTxt = (TextView) findViewById(R.id.tuijiantxt);
		layout_baodi = (LinearLayout) findViewById(R.id.layout_1);
		text_baodi = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// Title text, parent category id and a type flag. The last two go into every goods request
		// and are passed on to the search screen.
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, SearchActivity.class);
				it.putExtra("tpltype", type);
				it.putExtra("tplid", typeId);
				startActivity(it);
			}
		});

		// Toggles the overlay panel, using isShow to remember whether it is open.
		right_baodi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					isShow = false;
					layout_baodi.setVisibility(View.GONE);
				} else {
					layout_baodi.setVisibility(View.VISIBLE);
					showBaodiPop();
				}
			}
		});

		// A pull-to-refresh restarts at page 0. Load more asks for the next page, and a failure
		// moves the counter back again.
		layout.setOnStartListener(new OnStartListener() {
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

		fenleiLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is shown first because that call creates typePopMenu. The list is
				// fetched only while typeItems is still null, so a failed fetch is retried on the
				// next tap, and nothing is fetched while the spinner blocks the menu from being
				// created.
				showTpePopMenu(v);
				if (typeItems == null && typePopMenu != null) {
					typeList();
				}
			}
		});

		districtLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same order as the category tap: create and show the menu, then load
				// districts until the first reply succeeds.
				showDistrictPopMenu(v);
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});

		tuijianLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
			}
		});
	}

	/**
	 * Sort menu pick. It stores the item's id as orderby, leaves only the chosen item checked,
	 * dismisses the menu and reloads page 0. The list stays hidden behind the spinner until the
	 * reply arrives.
	 */
	private OnItemClickListener popItemClickListener2 = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuiJianTxt.setText(item.name);
			orderby = item.id;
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

	/**
	 * District pick. Any name containing "全城" goes back to the bare city name. Any other name is
	 * joined to the city, so a city "A" and a district "B" send "AB". The list then reloads from
	 * page 0.
	 */
	private OnItemClickListener popItemClickListener1 = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent
					.getItemAtPosition(position);
			districtName = item.getName();
			districtPopMenu.dimiss();
			districtTxt.setText(districtName);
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
	 * Category pick. A name containing "全部" clears the filter by setting type_id back to "0" and
	 * showing "全部分类". Any other pick sends its own id, and the list reloads from page 0.
	 */
	private OnItemClickListener popItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = "0";
			}
			typePopMenu.dimiss();
			fenLeiTxt.setText(name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Like the other two menus, this does nothing while the spinner shows that a filtered reload
	 * is in progress. The label turns white while the menu is open.
	 */
	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuiJianTxt.setTextColor(0xffffffff);
			// The four sort choices are built only once, so their checked flags carry over between
			// openings. The first one starts checked, even though orderby starts as "1".
			if (tuiJianPopMenu == null) {
				tuiJianPopMenu = new TuiJianPopupMenu(TypeNongActivity.this);
				tuijianItems = new ArrayList<PopItem>();
				tuijianItems.add(new PopItem("购买数量", "2", true));
				tuijianItems.add(new PopItem("浏览最多", "3", false));
				tuijianItems.add(new PopItem("评价最高", "5", false));
				tuijianItems.add(new PopItem("距离最近", "6", false));
				tuiJianPopMenu.setitems(tuijianItems);
			}
			tuiJianPopMenu.setlistviewclick(popItemClickListener2);
			// Each menu gets a new dismiss listener on every opening, and its code tells the
			// listener which label to restore.
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);
		}
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			districtTxt.setTextColor(0xffffffff);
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
			fenLeiTxt.setTextColor(0xffffffff);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(TypeNongActivity.this);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	/**
	 * The click handlers are attached again each time the panel opens. Tapping the backdrop closes
	 * the panel. Tapping the text also closes it, then sends a user with no session to login, or
	 * anyone else to BaoDiApplyActivity.
	 */
	private void showBaodiPop() {
		isShow = true;
		layout_baodi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow = false;
				layout_baodi.setVisibility(View.GONE);
			}
		});
		text_baodi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow = false;
				layout_baodi.setVisibility(View.GONE);
				if (user == null) {
					ToLogin.showLogin(mContext);
					return;
				} else {
					Intent it = new Intent(mContext, BaoDiApplyActivity.class);
					startActivity(it);
				}
			}
		});
	}

	/**
	 * Restores a label's color when its menu closes. Code 0 is the category label, 1 the district
	 * label and 2 the sort label, matching the codes passed in the show methods.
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
				fenLeiTxt.setTextColor(0xfffff5e1);
				break;
			case 1:
				districtTxt.setTextColor(0xfffff5e1);
				break;
			case 2:
				tuiJianTxt.setTextColor(0xfffff5e1);
				break;
			default:
				break;
			}
		}
	}
}
