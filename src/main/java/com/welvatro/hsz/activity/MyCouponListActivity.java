/*
 * Pages through the coupons the signed-in user has claimed, sending couponList with the token,
 * keytype "2", an empty third argument and the current page. Pull-to-refresh resets page to 0, and
 * load-more increments it before requesting. The success callback tells the two apart by the page
 * parameter carried in the task: page 0 replaces the list, later pages append. Failures report the
 * error and settle the refresh or load-more state through listFailed.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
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
import com.welvatro.hsz.adapter.MyCouponListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的优惠券：领过的券（keytype "2"），立即使用打开券所属的商家
 */
public class MyCouponListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	/**
	 * Read once in onCreate; getList uses its token, so a signed-in user is needed when the screen
	 * opens.
	 */
	private User user;
	/**
	 * Zero-based page to request; incremented before a load-more and reset to 0 on refresh.
	 */
	private int page = 0;
	private ArrayList<CouponInfor> infors = new ArrayList<CouponInfor>();
	private MyCouponListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycouponlist);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		getList();
	}

	private void getList() {
		getNetWorker().couponList(user.getToken(), "2", "", page);
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new MyCouponListAdapter(mContext, infors);
			adapter.setEmptyString("抱歉，您尚未领取优惠券");
			mListView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void getExras() {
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
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getList();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			ArrayList<CouponInfor> objects = ((HemaPageArrayResult<CouponInfor>) baseResult).getObjects();
			// The page comes from the task's parameters, not the field, because the field may have
			// moved on since this request was sent.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(objects);
				int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means nothing follows; for
				// example, with a page size of 10, 7 results turn load-more off and 10 leave it
				// on.
				layout.setLoadmoreable(objects.size() >= sys_pagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging; a non-empty one keeps load-more enabled even if
				// it is short.
				if (objects.size() > 0)
					infors.addAll(objects);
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

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			showTextDialog(baseResult.getMsg());
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			showTextDialog("获取优惠券失败");
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			// Attaching the adapter here lets the empty message show when the first load fails.
			freshData();
		} else {
			// Undo this load-more's increment only if page still matches the failed request: a
			// failed page 2 with page at 2 goes back to 1, but if a refresh has already reset page
			// to 0 it stays 0.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
			layout.loadmoreFailed();
		}
	}
}
