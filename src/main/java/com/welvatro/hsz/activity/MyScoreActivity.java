/*
 * Shows the user's score balance and one of two paged histories, score records or exchange
 * records, chosen by tab. onResume reloads the user through clientGet to refresh the balance and
 * restarts the current tab at page 0. selectTab switches the tab, swaps the adapter and restarts
 * the same way. Both histories share one page counter and one refresh layout, and addPage merges
 * each response into the list of its own type. Responses whose type no longer matches the tab are
 * dropped.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.ExchangeRecordAdapter;
import com.welvatro.hsz.adapter.ScoreListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ExchangeListInfor;
import com.welvatro.hsz.module.Score;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的积分：积分余额、积分明细和兑换记录，可进积分商城
 */
public class MyScoreActivity extends BaseActivity implements OnClickListener {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView scoreTextView;
	private TextView shopTextView;
	private TextView scoreTab;
	private TextView exchangeTab;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	/**
	 * Taken from the application in onCreate and replaced by the User from each CLIENT_GET
	 * response, which also updates the application's copy.
	 */
	private User user;
	/** 0 积分明细，1 兑换记录 */
	private int tab = 0;
	/**
	 * Shared by both tabs, so every tab switch resets it to 0 before requesting.
	 */
	private int page = 0;
	private ArrayList<Score> scores = new ArrayList<Score>();
	private ArrayList<ExchangeListInfor> exchanges = new ArrayList<ExchangeListInfor>();
	/**
	 * Each adapter is created on first use of its tab and kept, so a tab's records survive
	 * switching away and back.
	 */
	private ScoreListAdapter scoreAdapter;
	private ExchangeRecordAdapter exchangeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myscore);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		scoreTextView.setText(isNull(user.getScore()) ? "0" : user.getScore());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 兑换之后回来，积分和记录都要重新取
		getNetWorker().clientGet(user.getToken(), user.getId());
		// This also runs on the first resume after onCreate, which is why onCreate requests
		// nothing itself.
		page = 0;
		getList();
	}

	private void getList() {
		if (tab == 0)
			getNetWorker().scoreList(user.getToken(), page);
		else
			getNetWorker().exchangeList(user.getToken(), page);
	}

	private void selectTab(int tab) {
		this.tab = tab;
		int on = getResources().getColor(R.color.title), off = getResources().getColor(R.color.word_black);
		scoreTab.setTextColor(tab == 0 ? on : off);
		exchangeTab.setTextColor(tab == 1 ? on : off);
		// The adapter is swapped before the request, so the new tab shows its last loaded records,
		// or its empty message, until the response arrives.
		freshData();
		page = 0;
		getList();
	}

	private void freshData() {
		HemaAdapter adapter;
		if (tab == 0) {
			if (scoreAdapter == null) {
				scoreAdapter = new ScoreListAdapter(mContext, scores);
				scoreAdapter.setEmptyString("暂无积分明细");
			}
			adapter = scoreAdapter;
		} else {
			if (exchangeAdapter == null) {
				exchangeAdapter = new ExchangeRecordAdapter(mContext, exchanges);
				exchangeAdapter.setEmptyString("暂无兑换记录");
			}
			adapter = exchangeAdapter;
		}
		// Comparing the attached adapter separates a tab switch, which needs setAdapter, from an
		// update of the same tab, which only needs notifyDataSetChanged.
		if (mListView.getAdapter() != adapter)
			mListView.setAdapter(adapter);
		else
			adapter.notifyDataSetChanged();
	}

	/** 第0页换掉原有记录，以后的页接在后面 */
	private <T> void addPage(ArrayList<T> list, ArrayList<T> objects, HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			list.clear();
			list.addAll(objects);
			int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// For example, with a page size of 20, a first page of 20 keeps load-more on, while 12
			// turns it off.
			layout.setLoadmoreable(objects.size() >= sys_pagesize);
		} else {
			layout.loadmoreSuccess();
			// An empty later page turns load-more off and tells the user the end is reached; rows
			// already shown stay.
			if (objects.size() > 0)
				list.addAll(objects);
			else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
		}
		freshData();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		scoreTextView = (TextView) findViewById(R.id.textview_0);
		shopTextView = (TextView) findViewById(R.id.layout_0);
		scoreTab = (TextView) findViewById(R.id.textview_1);
		exchangeTab = (TextView) findViewById(R.id.textview_2);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("我的积分");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopTextView.setOnClickListener(this);
		scoreTab.setOnClickListener(this);
		exchangeTab.setOnClickListener(this);
		// Gives tab 0 its initial highlight without calling selectTab, which would also start a
		// request.
		scoreTab.setTextColor(getResources().getColor(R.color.title));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_0:
			startActivity(new Intent(mContext, ScoreShopActivity.class));
			break;
		case R.id.textview_1:
			// Tapping the tab that is already selected does nothing, so paging is not restarted.
			if (tab != 0)
				selectTab(0);
			break;
		case R.id.textview_2:
			if (tab != 1)
				selectTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SCORE_LIST:
		case EXCHANGE_LIST:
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
		case CLIENT_GET:
			// The first element of the returned list replaces the local user.
			user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			hm_lshApplication.getInstance().setUser(user);
			scoreTextView.setText(isNull(user.getScore()) ? "0" : user.getScore());
			break;
		case SCORE_LIST:
			// 切换了记录之后才回来的另一种记录不要
			if (tab == 0)
				addPage(scores, ((HemaPageArrayResult<Score>) baseResult).getObjects(), netTask);
			break;
		case EXCHANGE_LIST:
			if (tab == 1)
				addPage(exchanges, ((HemaPageArrayResult<ExchangeListInfor>) baseResult).getObjects(), netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case SCORE_LIST:
		case EXCHANGE_LIST:
			// List failures show no dialog; only the refresh or load-more state is settled.
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case SCORE_LIST:
		case EXCHANGE_LIST:
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			// Roll back the load-more increment only if page still equals the failed request's
			// page: a failed page 3 with page at 3 returns to 2, but after a tab switch has reset
			// page to 0 it stays 0.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
		}
	}
}
