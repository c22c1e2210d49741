/*
 * Shows a paged list of shops that match a search keyword and template filters passed in by the
 * launching intent, using the signed-in user's token and a saved location. onCreate asks for page
 * 0. The network callbacks then either replace the list (page "0") or append to it, and switch
 * load-more on or off. Pull-to-refresh resets the page counter and load-more advances it. A failed
 * load-more rolls the counter back. Tapping the search field or the right title button closes the
 * screen.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.ShopSearchListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ShopListInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SearchShopResultActivity extends BaseActivity {
	private EditText editText;
	private Button right;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ShopSearchListAdapter adapter;
	private ProgressBar progressBar;
	private String keyword;
	private String tpltype;
	private String tplid;
	/**
	 * Backing list handed to the adapter, so it is filled in place rather than swapped for a new
	 * list.
	 */
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	/**
	 * Zero-based page index sent with each request; refresh sets it to 0 and load-more raises it
	 * before the request goes out.
	 */
	private int page = 0;
	/**
	 * Stays empty when no user is signed in, so the request is then sent with an empty token.
	 */
	private String token = "";
	private String lng;
	private String lat;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_searchresult);
		super.onCreate(arg0);
		User user = hm_lshApplication.getInstance().getUser_2();
		if(null != user){
			token = user.getToken();
		}
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		
		getShopList();
	}
	private void getShopList() {
			// Reads keyword, tpltype and tplid, which are set only in getExras, and the location
			// loaded in onCreate.
			getNetWorker().shopList(token, "2", "0", keyword, tpltype, tplid, "1", "0", getDistrictName(), "0",lng,lat, page);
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
		BaseHttpInformation header = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (header) {
		case SHOP_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHOP_LIST:
			// This local shadows the page field; it is the page index that was sent with this
			// request.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<ShopListInfor> result = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> notices = result.getObjects();
			// Page "0" replaces the list. If it returns fewer items than the system page size,
			// there is nothing more to load: for example, 7 items with a page size of 10 turns
			// load-more off.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				shops.clear();
				shops.addAll(notices);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if(notices.size() < sysPagesize){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end of the results, so load-more is disabled and a
				// toast is shown instead of appending.
				if (notices.size() > 0) {
					shops.addAll(notices);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			this.freshData();
			break;
		default:
			break;
		}

	}

	private void freshData() {
		// The adapter is created on the first result and only refreshed after that; it holds the
		// shared shops list.
		if (adapter == null) {
			adapter = new ShopSearchListAdapter(mContext, shops, mListView);
			adapter.setEmptyString("抱歉，没有搜索到结果");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，没有搜索到结果");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation header = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (header) {
		case SHOP_LIST:
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// A failed refresh still rebuilds the list view, so the adapter can show its empty
				// text.
				this.freshData();
			} else {
				layout.loadmoreFailed();
				// Steps the counter back so the next load-more asks for the same page. For
				// example, a failed request for page 2 leaves page at 1, and the next load-more
				// asks for 2 again.
				this.page = Integer.parseInt(page) - 1;
			}
			break;
		}
	}

	@Override
	protected void findView() {
		editText = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		keyword = mIntent.getStringExtra("keyword");
		tpltype = mIntent.getStringExtra("tpltype");
		tplid = mIntent.getStringExtra("tplid");
	}

	@Override
	protected void setListener() {
		editText.setText(keyword);
		// The search field only displays the keyword here; tapping it returns to the previous
		// screen.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
					@Override
					public void onStartRefresh(
							XtomRefreshLoadmoreLayout refreshLayout) {
						page = 0;
						getShopList();
					}

					@Override
					public void onStartLoadmore(
							XtomRefreshLoadmoreLayout refreshLayout) {
						page++;
						getShopList();
					}
				});

	}

}
