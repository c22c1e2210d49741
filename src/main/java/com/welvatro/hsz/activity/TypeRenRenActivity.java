/*
 * Shows a paged list of deliveries for one city, which the user can filter by type and by
 * district, with pull-to-refresh, load-more and a button that opens FahuoActivity. Every request
 * goes through getBlogList, which sends the current token, district_name, typeName and page. The
 * answers come back through the callAfterDataBack and callBackFor* callbacks, which switch on the
 * BaseHttpInformation of the task. The field page is shared by the refresh and load-more
 * listeners, the filter listeners and the failure callbacks. The type and district popups are
 * created on their first tap, and their item lists are fetched only once.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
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
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.RenrenOrderAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeRenRenActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private LinearLayout layout_fenlei, layout_district;
	/**
	 * An empty typeName means no type filter; the type popup sets it back to "" when its all-entry
	 * is picked. titleName, tpltype and tplid come from the intent extras.
	 */
	private String typeName = "",titleName,tpltype,tplid;
	private TextView text_fenlei, text_district;
	private XtomListView mListView;
	private RenrenOrderAdapter adapter;
private ImageButton text_fahuo;
	private HuodongPopupMenu typePopMenu;
	private ArrayList<Delivery> goods = new ArrayList<Delivery>();
	private ArrayList<TypeInfor> typeItems;
	private ArrayList<DistrictInfor> districtItems;
	private LinearLayout layout_bottom;
	/**
	 * Zero-based index of the list page to request. Refresh, a filter change and a RUSH success
	 * set it to 0. Load-more raises it before the request, and a failed load-more lowers it again.
	 */
	private int page = 0;
	/**
	 * Stays empty when no user is logged in at creation.
	 */
	private String token = "";
	private DistrictPopupMenu districtPopMenu;
	/**
	 * Starts as the city name; picking the first district entry puts the city name back.
	 */
	private String district_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typerenren);
		super.onCreate(savedInstanceState);
		// The token is read only here, so logging in later does not change it for this screen's
		// requests.
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		district_name=getCityName();
		getBlogList();
	}

	@Override
	public void onResume() {
		// onCreate makes the first request; later resumes reload from the first page.
		if (adapter != null) {
			// adapter is set only after freshData has run for a first DELIVERY_LIST reply.
			page = 0;
			getBlogList();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		stopNext();
		super.onDestroy();
	}

	// Reloads the list every 5 seconds while scheduled
	private Runnable Rs = new Runnable() {
		public void run() {
			getBlogList();
			startNext();
		}
	};

	/**
	 * Removing any pending Rs first keeps at most one post queued, even though Rs posts itself
	 * again each time it runs.
	 */
	public void startNext() {
		stopNext();
		layout.postDelayed(Rs, 5000);
	}

	public void stopNext() {
		// Called from onDestroy so that no queued Rs runs after the activity is gone.
		layout.removeCallbacks(Rs);
	}

	private void getBlogList() {
		// page is sent as an int, but the callbacks read it back from the task params as a String,
		// so page 2 comes back as "2".
		getNetWorker().deliveryList(token, district_name, typeName, "0", "0",
				page);
	}

	private void districtList() {
		getNetWorker().districtList(getCityId());
	}

	private void typeList() {
		getNetWorker().deliveryTypeList();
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
		case DELIVERY_LIST:
			// Shows the list again after a filter pick hid it behind the progress bar.
			layout.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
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
		case DELIVERY_LIST:
			// This local page shadows the field. It is the page of the request being answered, so
			// a late reply is judged by the page it asked for, not by the current field.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<Delivery> nResult = (HemaPageArrayResult<Delivery>) baseResult;

			ArrayList<Delivery> banks = nResult.getObjects();
			// Page "0" replaces the whole list. Load-more stays on only for a full page: with
			// sys_pagesize 20, a reply of 12 items turns it off and a reply of 20 keeps it on.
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
				// A later page is appended. An empty page turns load-more off and shows a toast
				// instead.
				layout.loadmoreSuccess();
				if (banks.size() > 0) {
					goods.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			// Rebuilt on every reply, with a whole-city entry at position 0. popItemClickListener1
			// maps position 0 back to the city name.
			districtItems = new ArrayList<DistrictInfor>();
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case RUSH:
			// A RUSH success reloads the list from the first page.
			this.page = 0;
			getBlogList();
			break;
			
		case DELIVERY_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();

			// An entry with id "0" goes first. Its name is what popItemClickListener checks to
			// clear the type filter.
			typeItems = new ArrayList<TypeInfor>();
			TypeInfor tAll = new TypeInfor("0", "全部");
			typeItems.add(tAll);
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the adapter the first time, on the shared goods list. After that goods is changed in
	 * place and only notifyDataSetChanged is needed.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new RenrenOrderAdapter(this, goods, mListView);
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
		case DELIVERY_LIST:
			showTextDialog(baseResult.getMsg());
			// A failed first page (or one with no page param) ends the refresh and still builds
			// the adapter, so the empty text can show.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Steps back only if the field still holds the failed page. For example, field 3
				// and a failed "3" give 2, so the next load-more asks for 3 again. If a refresh
				// has since set the field to 0, a late failure for "3" leaves it at 0.
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		case DISTRICT_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case RUSH:
			showTextDialog(baseResult.getMsg());
			break;
			
		case DELIVERY_TYPE_LIST:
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
		case DELIVERY_LIST:
			// A failure to get the data at all is handled like a server failure for DELIVERY_LIST,
			// but with a fixed message.
			showTextDialog("获取订单列表失败");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				if (String.valueOf(this.page).equals(page))
					this.page--;
				layout.loadmoreFailed();
			}
			break;
		case DISTRICT_LIST:
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		mListView = (XtomListView) findViewById(R.id.listview);
		layout_bottom = (LinearLayout) findViewById(R.id.linearlayout);
		text_fahuo = (ImageButton) findViewById(R.id.button);

	}

	@Override
	protected void getExras() {
		// The "typeName" extra fills the screen title, not the typeName filter field.
		titleName=mIntent.getStringExtra("typeName");
		tpltype=mIntent.getStringExtra("type");
		tplid=mIntent.getStringExtra("typeId");
	}

	@Override
	protected void setListener() {
		title.setText(titleName);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page moves on before the request. A failed load-more moves it back.
				page++;
				getBlogList();
			}

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getBlogList();
			}
		});
		layout_fenlei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTpePopMenu(v);
				// The menu is null here only if showTpePopMenu skipped because the progress bar
				// was showing. In that case nothing is fetched. Once typeItems is set, it is never
				// fetched again.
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
		
		text_fahuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked at click time, unlike the token, which was read once in
				// onCreate.
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else  {
					Intent it = new Intent(mContext, FahuoActivity.class);
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", tplid);
					startActivity(it);
				}
		
			}
		});
	}

	private void showTpePopMenu(View v) {
		// The menu does not open while a filter reload is still showing the progress bar. The
		// label turns white while the menu is open.
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(Color.WHITE);
			if (typePopMenu == null) {
				typePopMenu = new HuodongPopupMenu(mContext);
			}
			typePopMenu.setlistviewclick(popItemClickListener);
			// Type 0 tells the shared dismiss listener to reset the type label; type 1 resets the
			// district label.
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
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
				// Puts back the label color that was replaced by white when the menu opened.
				text_fenlei.setTextColor(0xfffff5e1);
				break;
			case 1:
				text_district.setTextColor(0xfffff5e1);
				break;
			}
		}
	}

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			// Matches the all-entry added in DELIVERY_TYPE_LIST. It clears the filter and shows a
			// fuller label instead of the item name.
			if (name.contains("全部")) {
				typeName = "";
				name="全部分类";
			} else {
				typeName = item.getName();
			}
			typePopMenu.dimiss();
			text_fenlei.setText(name);
			// Starts again from the first page and hides the list until the DELIVERY_LIST reply
			// reaches callAfterDataBack.
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);		
         district_name = item.getName();
            districtPopMenu.dimiss();
			// The label shows the picked item's name even for position 0, while the request below
			// uses the city name.
			text_district.setText(district_name);
			// The first entry stands for the whole city
			 if (position == 0) {
				 district_name = getCityName();
				}
     		page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
}
