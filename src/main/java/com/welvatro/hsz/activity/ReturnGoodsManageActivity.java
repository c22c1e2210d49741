/*
 * Shows the user's refund and return goods from ORDER_MAP_LIST in a pull-to-refresh, load-more
 * list. The page field holds the last requested page: refresh sets it to 0, load-more increments
 * it before requesting, and a failed load-more steps it back so a retry asks for the same page.
 * Responses are handled by the page parameter stored on their request: "0" replaces the rows, any
 * other value appends them. The progress bar stays up until the first list response arrives,
 * whatever its outcome, and then the list layout is revealed.
 */
package com.welvatro.hsz.activity;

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
import com.welvatro.hsz.adapter.ReturnGoodsListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 退款管理：申请过退款、退货的商品，点击查看处理进度
 */
public class ReturnGoodsManageActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;

	private User user;
	private ArrayList<OrderGoodListInfor> infors = new ArrayList<OrderGoodListInfor>();
	private ReturnGoodsListAdapter adapter;
	/**
	 * Last page requested; it is sent with each request and read back from the request params when
	 * the answer arrives.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_refreshlist);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// Initial load of page 0; the progress bar covers the list until callAfterDataBack.
		getList();
	}

	private void getList() {
		getNetWorker().orderMapList(user.getToken(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_MAP_LIST:
			// Runs after every list outcome, so a failed first load still hides the spinner and
			// shows the layout.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case ORDER_MAP_LIST:
			// The request's own page string is used rather than the field (the local shadows it),
			// so each answer is matched to the page it asked for.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<OrderGoodListInfor> result = (HemaPageArrayResult<OrderGoodListInfor>) baseResult;
			ArrayList<OrderGoodListInfor> list = result.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(list);
				int sysPagesize = hm_lshApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// Load-more stays on only when the first page came back full; for example, with
				// sys_pagesize 10, 7 rows turn it off and 10 rows leave it on.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (list.size() > 0) {
					infors.addAll(list);
				} else {
					// An empty later page switches load-more off and shows an end-of-list toast
					// instead of appending.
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Resets the layout state first, then lets the base class handle the server message.
		listFailed(netTask);
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		listFailed(netTask);
		XtomToastUtil.showShortToast(mContext, "获取数据失败");
	}

	private void listFailed(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_MAP_LIST:
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// Building the adapter even on failure lets its empty-list text show instead of a
				// blank screen.
				freshData();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore, so the next load-more asks for the
				// failed page again.
				this.page--;
			}
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created once around infors, and infors is changed in place, so later
		// calls only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new ReturnGoodsListAdapter(mContext, infors, mListView);
			adapter.setEmptyString("抱歉，目前没有退款记录");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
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
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("退款管理");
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
				page++;
				getList();
			}
		});
	}
}
