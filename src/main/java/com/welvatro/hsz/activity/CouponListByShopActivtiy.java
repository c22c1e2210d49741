/*
 * Shows the signed-in user's coupons for one shop, page by page, and lets the user pick one to
 * hand back to the calling screen. getList sends a coupon-list request for the current page. The
 * callback methods then refresh the shared infors list and the pull-to-refresh layout, and
 * freshData redraws the list. Refresh resets page to 0 and load-more increments it. When a
 * load-more request fails, page is stepped back so the next attempt asks for the same page again.
 * A tap returns the chosen coupon only if it is unused and its minimum spend is within money.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.CouponListByShopAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 选择商家优惠劵
 */
public class CouponListByShopActivtiy extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private int page = 0;
	private User user;
	private CouponListByShopAdapter adapter;
	private ArrayList<CouponInfor> infors = new ArrayList<CouponInfor>();
	/**
	 * keyid comes from the "shop_id" extra and filters the request; money is the amount each
	 * tapped coupon's minimum spend is checked against.
	 */
	private String keyid, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycouponlist);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		getList();
	}

	private void getList() {
		// The request carries the page number, and the callbacks read it back from the task
		// params, so each reply is handled by the page it asked for.
		getNetWorker().couponList(user.getToken(), "3", keyid, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation what = (BaseHttpInformation) netTask.getHttpInformation();
		switch (what) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation what = (BaseHttpInformation) netTask.getHttpInformation();
		switch (what) {
		case COUPON_LIST:
			// Any finished list request, successful or not, swaps the progress bar for the list
			// layout.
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
		BaseHttpInformation what = (BaseHttpInformation) netTask.getHttpInformation();
		switch (what) {
		case COUPON_LIST:
			// This uses the request's own page string instead of the page field, so a reply still
			// lands correctly if the field has changed since the request was sent.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<CouponInfor> pResult = (HemaPageArrayResult<CouponInfor>) baseResult;
			ArrayList<CouponInfor> pays = pResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(pays);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sys_pagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// With a system page size of 20, a first page of 7 coupons turns load-more off,
				// while a page of exactly 20 leaves it on.
				if (pays.size() < sys_pagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// On a later page, load-more stays on until a page comes back empty, and the user
				// is then told the end has been reached.
				if (pays.size() > 0) {
					infors.addAll(pays);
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

	/**
	 * The adapter is built once around the shared infors list, so later calls only need to notify
	 * it after that list has been changed in place.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new CouponListByShopAdapter(mContext, infors);
			adapter.setEmptyString("抱歉，您尚未领取优惠券");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，您尚未领取优惠券");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation what = (BaseHttpInformation) netTask.getHttpInformation();
		switch (what) {
		case COUPON_LIST:
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// When loading page 2 fails, page drops back to 1, so the next load-more
				// increments it to 2 and retries the same page.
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
		BaseHttpInformation what = (BaseHttpInformation) netTask.getHttpInformation();
		switch (what) {
		case COUPON_LIST:
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Network-level failures are handled the same way as a server-side failure.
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
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		keyid = mIntent.getStringExtra("shop_id");
		money = mIntent.getStringExtra("money");
	}

	@Override
	protected void setListener() {
		title.setText("我的优惠券");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				// page is advanced before the request is sent, and the failure callbacks undo this
				// step.
				page++;
				getList();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This guard avoids reading a position from an empty list, since the adapter can
				// still show its empty-message row.
				if (infors.size() > 0) {
					CouponInfor infor = infors.get(position);
					if("1".equals(infor.getUseflag())){
						showTextDialog("抱歉，这张优惠券已经使用过了");
					}else{
						// A minmoney of "100" against a money of "50" is refused, while a blank
						// minmoney counts as 0 and always passes.
						double m = Double.parseDouble(money);
						double c = Double.parseDouble(isNull(infor.getMinmoney())?"0":infor.getMinmoney());
						if(m<c){
							showTextDialog("抱歉，无法使用这张优惠券");
						}else{
							// The caller receives the chosen coupon as the "infor" extra together
							// with RESULT_OK.
							mIntent.putExtra("infor", infor);
							setResult(RESULT_OK, mIntent);
							finish();
						}
					}
				}
			}
		});
	}
}
