/*
 * Runs paged lists. It asks for page 0 on create, asks for page 0 again on pull-to-refresh, and
 * asks for the next page on load more. Each reply is merged into infors according to the page
 * number stored on its task. Subclasses give the title, the request kind to match, the request and
 * an adapter that reads infors directly. The title is read in setListener, so subclasses must have
 * read their extras by then.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 频道里分页列表页的共同部分（布局 activity_channellist）：标题栏、下拉刷新与加载更多、
 * 按请求的页码合并数据、失败处理；各页只给出标题、列表接口、请求与适配器
 */
public abstract class PageListActivity<T> extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private HemaAdapter adapter;

	/**
	 * Page of the latest request. Load more raises it, refresh resets it, and a failed load more
	 * may step it back.
	 */
	private int page = 0;
	/** 已取到的各页数据，适配器显示的就是它 */
	protected ArrayList<T> infors = new ArrayList<T>();

	/** 标题（getExras之后读） */
	protected abstract String getTitleText();

	/** 本页的列表接口 */
	protected abstract BaseHttpInformation getListInformation();

	/** 请求第 page 页 */
	protected abstract void requestList(int page);

	/** 本页的适配器（显示 infors，需要时设好空提示） */
	protected abstract HemaAdapter newAdapter(XtomListView listView);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_channellist);
		super.onCreate(savedInstanceState);
		// The first request goes out after super.onCreate, so any subclass extras that requestList
		// uses are expected to be read by now.
		requestList(page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Only replies of the matched request kind reveal the list and hide the spinner.
		if (information == getListInformation()) {
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		if (information == getListInformation()) {
			// 按请求所带的页码处理，"0"为刷新
			String page = netTask.getParams().get("page");
			ArrayList<T> list = ((HemaPageArrayResult<T>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(list);
				int sysPagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// Load more is enabled only when the refreshed page is full. With a system page
				// size of 10, a 10-row reply enables it and a 9-row reply disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// A later page's rows are appended. A later page with no rows turns load more off
				// and shows a toast that the end was reached.
				if (list.size() > 0) {
					infors.addAll(list);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
		}
	}

	private void freshData() {
		// The adapter is built once, from the first reply or a failed refresh, and afterwards it
		// is only notified.
		if (adapter == null) {
			adapter = newAdapter(mListView);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		failed(netTask);
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		failed(netTask);
	}

	/** 刷新失败时仍建好列表以显示空提示，加载更多失败时保留已有的行 */
	private void failed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			// The page steps back only when the failed request is still the latest one. At page 2,
			// a failed "2" makes it 1. If a refresh has already reset the page to 0, a late failed
			// "2" leaves it at 0.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
			layout.loadmoreFailed();
		}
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
		title.setText(getTitleText());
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
				requestList(page);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request, so the reply and any later failure can
				// compare against it.
				page++;
				requestList(page);
			}
		});
	}
}
