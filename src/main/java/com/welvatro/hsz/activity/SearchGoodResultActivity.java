/*
 * Runs a goods search from the keyword, tpltype and tplid extras, together with the district name
 * and the lng/lat saved in shared preferences, and shows the results as a paged list. Refresh and
 * load-more change page and repeat the same query. Answers are handled by the page parameter of
 * their request: "0" replaces the results, any other value appends them. After every answer,
 * freshData rebuilds the adapter's per-row boolean list so it has one entry per result.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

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
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.GoodsSearchListAdapter;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索商品的结果（与搜索商家的结果同一布局）：按关键词和搜索界面带来的模块（tpltype、tplid）查商品，两列显示
 */
public class SearchGoodResultActivity extends BaseActivity {
	private EditText editText;
	private Button right;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private GoodsSearchListAdapter adapter;
	private ProgressBar progressBar;
	private String keyword;
	private String tpltype;
	private String tplid;
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	private int page = 0;
	/**
	 * Stays empty when no user is logged in, so the search can still run.
	 */
	private String token = "";
	private String lng;
	private String lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchresult);
		super.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();
		// Coordinates are read once at start from these preference keys, and every page reuses
		// them.
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		getGoodsList();
	}

	/** keytype "2"为关键词搜索 */
	private void getGoodsList() {
		// getDistrictName() is evaluated again for each request, so every page uses the district
		// current at that moment.
		getNetWorker().goodsList(token, "2", "0", keyword, tpltype, tplid, "1", "0", getDistrictName(), "0", lng,
				lat, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// The result layout is revealed after the first answer of any outcome, so the spinner
			// never stays up.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// 按请求所带的页码处理，"0"为刷新
			String page = netTask.getParams().get("page");
			ArrayList<GoodsListInfor> infors = ((HemaPageArrayResult<GoodsListInfor>) baseResult).getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(infors);
				int sysPagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only for a full first page; for example, 8 results with
				// sys_pagesize 10 turn it off.
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					goods.addAll(infors);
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

	private void freshData() {
		if (adapter == null) {
			adapter = new GoodsSearchListAdapter(mContext, goods, mListView);
			adapter.setEmptyString("抱歉，没有搜索到结果");
			mListView.setAdapter(adapter);
		}
		// 适配器的勾选状态按商品位置记录，须与商品一样多
		adapter.values.clear();
		// Every refresh and load-more resets all entries to false and count to 0, so checked rows
		// do not survive loading another page.
		for (int i = 0; i < goods.size(); i++)
			adapter.values.add(false);
		adapter.count = 0;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		failed(netTask);
		// The list state is reset first so the refresh or load-more indicator stops before the
		// server message appears.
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
			// Undoes the increment from onStartLoadmore, so the next load-more requests the same
			// page again.
			page--;
			layout.loadmoreFailed();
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
		// 点搜索框或取消回到搜索界面
		editText.setText(keyword);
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
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getGoodsList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getGoodsList();
			}
		});
	}
}
