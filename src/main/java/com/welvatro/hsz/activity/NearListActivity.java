/*
 * Shows items near a shaken location, fetched page by page into one list that the adapter
 * displays. Subclasses supply the title, the empty text, the request kind to match, the request
 * itself and the adapter. This class reads lat and lng from the intent, asks for page 0 on create,
 * and moves the page up or back to 0 from the refresh-and-load-more layout. The page number stored
 * on each reply's task decides whether the rows replace the list or extend it.
 */
package com.welvatro.hsz.activity;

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
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 摇一摇之后的附近列表的共同部分：摇到的位置（extras "lat"、"lng"）附近的条目，由近到远，分页刷新加载；
 * 附近的商品与附近的人两页只在下面几个抽象方法上不同
 */
public abstract class NearListActivity<T> extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;

	/**
	 * Stays empty when no user is logged in, and the empty token is still sent with every request.
	 */
	private String token = "";
	/**
	 * Read by subclasses in requestList and newAdapter; each is 0 when the intent lacks the extra.
	 */
	protected double lat, lng;
	private ArrayList<T> infors = new ArrayList<T>();
	private HemaAdapter adapter;
	private int page = 0;

	/** 标题 */
	protected abstract String getTitleText();

	/** 列表为空时的提示 */
	protected abstract String getEmptyText();

	/** 本页的列表接口 */
	protected abstract BaseHttpInformation getListInformation();

	/** 请求第 page 页（用 lat、lng） */
	protected abstract void requestList(String token, int page);

	/** 本页的适配器 */
	protected abstract HemaAdapter newAdapter(ArrayList<T> infors, XtomListView listView);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_refreshlist);
		super.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();
		// requestList reads lat and lng, so the extras must already be read when this first
		// request goes out.
		getList();
	}

	private void getList() {
		requestList(token, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only replies of the subclass's request kind reveal the list and hide the spinner.
		if (information == getListInformation()) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		if (information == getListInformation()) {
			// The branch follows the page stored on the task, not the field, because the field may
			// have moved on since the request was sent.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<T> result = (HemaPageArrayResult<T>) baseResult;
			ArrayList<T> list = result.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(list);
				int sysPagesize = hm_lshApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();
				// Load more stays on only if the first page came back full. With a system page
				// size of 10, a reply of 10 rows enables it and a reply of 7 rows disables it.
				layout.setLoadmoreable(list.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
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

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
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
		if (information == getListInformation()) {
			String page = (String) netTask.getParams().get("page");
			// A failed refresh still builds the adapter so that the empty text can be shown.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Steps the page back so the next load more asks for the same page again. After
				// page 2 fails, page becomes 1, and the next load more requests 2.
				this.page--;
				layout.loadmoreFailed();
			}
		}
	}

	private void freshData() {
		// The adapter is built once, on the first reply, around the shared infors list. Later
		// replies only notify it.
		if (adapter == null) {
			adapter = newAdapter(infors, mListView);
			adapter.setEmptyString(getEmptyText());
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void getExras() {
		lat = mIntent.getDoubleExtra("lat", 0);
		lng = mIntent.getDoubleExtra("lng", 0);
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
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				// Refresh restarts at page 0, and its reply clears infors before adding the new
				// rows.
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
