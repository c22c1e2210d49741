/*
 * Shows one shop's details and its paged reply list, and lets a logged-in user add or remove the
 * shop as a favourite. Loading is chained: onCreate requests the shop detail, a successful detail
 * response stores the shop and records the visit through VisitShopDBHelper, then requests reply
 * page 0, and each reply response rebuilds the list through freshData. Pull-to-refresh restarts
 * this chain from the detail request, while load-more fetches only further reply pages. The page
 * field is shared by the listener and the failure callback, which rolls it back.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.FoodShopDetailAdapter;
import com.welvatro.hsz.db.VisitShopDBHelper;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class FoodShopDetailInforActivity extends BaseActivity {
	private ShopDetailInfor infor;
	private String id;
	private User user;
	private String flag;
	private String token = "";
	private int page = 0;
	private RefreshLoadmoreLayout layout;
	private ArrayList<Reply> replys = new ArrayList<Reply>();
	private ProgressBar progressBar;
	private TextView title;
	private View rootView;
	private ImageButton left;
	private FoodShopDetailAdapter adapter;
	private XtomListView mListView;
	private String lat;
	private String lng;
	private String district;
	private String city;
	private VisitShopDBHelper helper;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_foodshopdetail);
		super.onCreate(arg0);
		user = hm_lshApplication.getInstance().getUser_2();
		helper = VisitShopDBHelper.get(mContext);
		if (user != null) {
			token = user.getToken();
		}
		// Location values are read as stored strings and passed unchanged to the adapter for
		// distance display.
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		district = getDistrictName();// 注 区
		city = getCityName();
		// The district is prefixed with the city unless the two are equal, so city "X" with
		// district "Y" gives "XY", while "X" with "X" stays "X".
		if (!city.equals(district)) {
			district = city + district;
		}
		getShopDetail();
	}

	private void getShopDetail() {
		getNetWorker().shopGet(token, id);
	}

	private void getReplyList() {
		// The request carries the current page field; the response handlers read this page back
		// from the task parameters rather than from the field.
		getNetWorker().replyList("2", id, page);
	}
	@Override
	protected void findView() {
		rootView = findViewById(R.id.father);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}
	/**
	 * A keytype of "0" adds the shop as a favourite and any other value removes it, both with type
	 * "3". This relies on infor being set by a successful detail load.
	 */
	public void operate(String keytype) {
		if (user == null) {
			ToLogin.showLogin(mContext);
		} else {
			if ("0".equals(keytype)) {
				getNetWorker().shipAdd(user.getToken(), "3", infor.getId());
			} else {
				getNetWorker().shipRemove(user.getToken(), "3", infor.getId());
			}
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHIP_ADD:
			showProgressDialog("请稍后");
			break;
		case SHIP_REMOVE:
			showProgressDialog("请稍后");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// The list area stays hidden behind the progress bar until the first reply request
			// finishes, whether it succeeded or failed.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case SHIP_ADD:
			cancelProgressDialog();
			break;
		case SHIP_REMOVE:
			cancelProgressDialog();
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
		case REPLY_LIST:
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<Reply> pResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> pays = pResult.getObjects();
			// Page "0" replaces the whole list, and more pages are allowed only if a full page
			// came back. For example, with a system page size of 20, 15 replies turn load-more off
			// and 20 keep it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				replys.clear();
				replys.addAll(pays);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int pagesize = application.getSysInitInfo().getSys_pagesize();
				if (pays.size() < pagesize) {
					// 没有下一页
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page that comes back empty turns load-more off and tells the user the
				// end was reached.
				if (pays.size() > 0) {
					replys.addAll(pays);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case SHOP_GET:
			HemaArrayResult<ShopDetailInfor> sResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
			// A missing or empty result shows a notice and closes the screen one second later; the
			// early return skips the reply request.
			if (sResult.getObjects() == null || sResult.getObjects().size() <= 0) {
				showTextDialog("抱歉，当前数据不存在");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
				return;
			}
			infor = sResult.getObjects().get(0);
			helper.insert(infor);
			getReplyList();// 获取商家评论列表
			break;
		case SHIP_ADD:// 添加收藏成功
			// The favourite flag is flipped locally on success, so the adapter is updated without
			// reloading the shop.
			infor.setLoveflag("1");
			adapter.setInfor(infor);
			adapter.notifyDataSetChanged();
			break;
		case SHIP_REMOVE:// 删除收藏成功
			infor.setLoveflag("0");
			adapter.setInfor(infor);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once, on the first reply result or first-page failure, and is only
		// refreshed after that.
		if (adapter == null) {
			adapter = new FoodShopDetailAdapter(mContext, infor, replys, lng, lat, rootView,
					mListView, flag);
			adapter.setEmptyString("抱歉，获取数据失败");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setInfor(infor);
			adapter.setReplys(replys);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			String page = (String) netTask.getParams().get("page");
			// A failed first page still builds the adapter so its empty text is shown.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// A failed later page undoes the increment from load-more, so the next load-more
				// asks for the same page again.
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		case SHOP_GET:
			layout.refreshFailed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("商家详情");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
				// Refresh resets paging and reloads the shop detail, which then requests reply
				// page 0 again.
				page = 0;
				getShopDetail();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
				page++;
				getReplyList();
			}
		});
	}
}
