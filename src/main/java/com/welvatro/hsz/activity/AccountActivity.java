/*
 * Account screen showing the balance, the agent entries and a paged list of either charge or
 * withdrawal records. Each resume refetches the user and reloads page 0 of the current tab, so the
 * balance and records reflect actions done on the screens it opens. Both record lists live here
 * and are shared with their adapters. The tab field decides which request is sent, which response
 * is accepted and which adapter the list view shows. Page 0 results replace a list, later pages
 * append, and a failed later page rolls the page counter back.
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
import com.welvatro.hsz.adapter.CashAdapter;
import com.welvatro.hsz.adapter.PayAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Cash;
import com.welvatro.hsz.module.Pay;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的账户：余额、充值、提现、提现账号、代理收益，以及充值记录和提现记录
 */
public class AccountActivity extends BaseActivity implements OnClickListener {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView balanceTextView;
	private Button chargeButton;
	private Button cashButton;
	private TextView bankTextView;
	private TextView districtAgentTextView;
	private TextView clientAgentTextView;
	private TextView payTab;
	private TextView cashTab;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	/**
	 * Replaced by the fresh copy whenever CLIENT_GET succeeds.
	 */
	private User user;
	/** 0 充值记录，1 提现记录 */
	private int tab = 0;
	/**
	 * Index of the last page requested for the current tab, sent as the page parameter; reset to 0
	 * on resume, refresh and tab switch.
	 */
	private int page = 0;
	/**
	 * Backing lists handed to the adapters, so changes here show after a notify.
	 */
	private ArrayList<Pay> pays = new ArrayList<Pay>();
	private ArrayList<Cash> cashs = new ArrayList<Cash>();
	private PayAdapter payAdapter;
	private CashAdapter cashAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because showUser, called right after it, already
		// uses the views found in findView.
		setContentView(R.layout.activity_account);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		showUser();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 充值、提现之后回来，余额和记录都要重新取
		getNetWorker().clientGet(user.getToken(), user.getId());
		page = 0;
		getList();
	}

	private void showUser() {
		// A blank balance shows as "0.00".
		balanceTextView.setText(isNull(user.getFeeaccount()) ? "0.00" : user.getFeeaccount());
		districtAgentTextView.setVisibility(isAgent(user.getDistrictagentflag()) ? View.VISIBLE : View.GONE);
		clientAgentTextView.setVisibility(isAgent(user.getClientagentflag()) ? View.VISIBLE : View.GONE);
	}

	private boolean isAgent(String flag) {
		// Any flag other than blank or "0" counts as an agent and makes that entry visible.
		return !isNull(flag) && !"0".equals(flag);
	}

	private void getList() {
		if (tab == 0)
			getNetWorker().payList(user.getToken(), page);
		else
			getNetWorker().cashList(user.getToken(), page);
	}

	private void selectTab(int tab) {
		this.tab = tab;
		int on = getResources().getColor(R.color.title), off = getResources().getColor(R.color.word_black);
		payTab.setTextColor(tab == 0 ? on : off);
		cashTab.setTextColor(tab == 1 ? on : off);
		// Shows the records already held for the new tab at once, before the page 0 reload
		// replaces them.
		freshData();
		page = 0;
		getList();
	}

	private void freshData() {
		HemaAdapter adapter;
		if (tab == 0) {
			// Each adapter is created on first use and kept, so switching back to a tab reuses it
			// with its list.
			if (payAdapter == null) {
				payAdapter = new PayAdapter(mContext, pays);
				payAdapter.setEmptyString("暂无充值记录");
			}
			adapter = payAdapter;
		} else {
			if (cashAdapter == null) {
				cashAdapter = new CashAdapter(mContext, cashs);
				cashAdapter.setEmptyString("暂无提现记录");
			}
			adapter = cashAdapter;
		}
		// A tab switch puts the other adapter on the list view; otherwise the current one is only
		// notified.
		if (mListView.getAdapter() != adapter)
			mListView.setAdapter(adapter);
		else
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
		balanceTextView = (TextView) findViewById(R.id.textview_0);
		chargeButton = (Button) findViewById(R.id.button_0);
		cashButton = (Button) findViewById(R.id.button_1);
		bankTextView = (TextView) findViewById(R.id.layout_0);
		districtAgentTextView = (TextView) findViewById(R.id.layout_1);
		clientAgentTextView = (TextView) findViewById(R.id.layout_2);
		payTab = (TextView) findViewById(R.id.textview_1);
		cashTab = (TextView) findViewById(R.id.textview_2);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("我的账户");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chargeButton.setOnClickListener(this);
		cashButton.setOnClickListener(this);
		bankTextView.setOnClickListener(this);
		districtAgentTextView.setOnClickListener(this);
		clientAgentTextView.setOnClickListener(this);
		payTab.setOnClickListener(this);
		cashTab.setOnClickListener(this);
		// The pay tab starts highlighted to match the initial tab value 0.
		payTab.setTextColor(getResources().getColor(R.color.title));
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
		case R.id.button_0:
			startActivity(new Intent(mContext, ChargeMoneyActivity.class));
			break;
		case R.id.button_1:
			startActivity(new Intent(mContext, CashAddActivity.class));
			break;
		case R.id.layout_0:
			startActivity(new Intent(mContext, EditBankCardInforActivity.class));
			break;
		case R.id.layout_1:
			startActivity(new Intent(mContext, DistrictAgentActivity.class));
			break;
		case R.id.layout_2:
			startActivity(new Intent(mContext, ClientAgentActivity.class));
			break;
		case R.id.textview_1:
			// Tapping the tab already shown does nothing, so no reload is sent.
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
		case PAY_LIST:
		case CASH_LIST:
			// Hides the progress bar once either list request finishes, whatever the outcome.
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
			// Takes the first object of the result as the current user and stores it in the
			// application as well as here.
			User u = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			hm_lshApplication.getInstance().setUser(u);
			user = u;
			showUser();
			break;
		case PAY_LIST:
			// 切换了记录之后才回来的另一种记录不要
			if (tab == 0)
				addPage(pays, ((HemaPageArrayResult<Pay>) baseResult).getObjects(), netTask);
			break;
		case CASH_LIST:
			if (tab == 1)
				addPage(cashs, ((HemaPageArrayResult<Cash>) baseResult).getObjects(), netTask);
			break;
		default:
			break;
		}
	}

	/** 第0页换掉原有记录，以后的页接在后面 */
	private <T> void addPage(ArrayList<T> list, ArrayList<T> objects, HemaNetTask netTask) {
		// Page params are strings, so page 0 is recognised by the text "0".
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			list.clear();
			list.addAll(objects);
			int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// Load more stays on only when page 0 came back full, e.g. with a page size of 20, 20
			// records allow loading more and 15 do not.
			layout.setLoadmoreable(objects.size() >= sys_pagesize);
		} else {
			layout.loadmoreSuccess();
			// An empty later page turns off loading more and tells the user the end is reached; a
			// short but non-empty later page does not.
			if (objects.size() > 0)
				list.addAll(objects);
			else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
		}
		// Refreshes whichever adapter belongs to the current tab.
		freshData();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_GET:
			// A failed user fetch shows the server's message in a dialog.
			showTextDialog(baseResult.getMsg());
			break;
		case PAY_LIST:
		case CASH_LIST:
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case PAY_LIST:
		case CASH_LIST:
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	/**
	 * A failed page 0 ends the refresh and redraws the list so the empty text can show; a failed
	 * later page ends the load more, and page is rolled back only while it still equals the failed
	 * page, so a refresh that reset it to 0 meanwhile is not pushed to -1.
	 */
	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			// 没取到的页，下次上拉时重新取
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
		}
	}
}
