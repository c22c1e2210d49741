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
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.GoodsPersonListAdapter;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 呼叫服务的结果：所选分类、价格区间内，呼叫者所在地区的服务者，显示与呼叫位置的距离
 */
public class PersonCallServiceResultActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private GoodsPersonListAdapter adapter;

	private String district_name;
	private String type_id;
	private String minprice;
	private String maxprice;
	private double lat;
	private double lng;
	private String token = "";
	private int page = 0;
	private ArrayList<GoodsPersonListInfor> persons = new ArrayList<GoodsPersonListInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_channellist);
		super.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance_2().getUser_2();
		if (user != null)
			token = user.getToken();
		getPersonList();
	}

	/** 排序"1"为距离最近 */
	private void getPersonList() {
		getNetWorker().goodsPersonList(token, "1", type_id, district_name, "1", minprice, maxprice, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_PERSON_LIST:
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
		case GOODS_PERSON_LIST:
			// 按请求所带的页码处理，"0"为刷新
			String page = netTask.getParams().get("page");
			ArrayList<GoodsPersonListInfor> infors = ((HemaPageArrayResult<GoodsPersonListInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				persons.clear();
				persons.addAll(infors);
				int sysPagesize = hm_lshApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					persons.addAll(infors);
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
			adapter = new GoodsPersonListAdapter(mContext, persons, lng, lat, mListView);
			adapter.setEmptyString("抱歉，附近暂时没有该类服务");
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
	protected void getExras() {
		district_name = mIntent.getStringExtra("district_name");
		type_id = mIntent.getStringExtra("type_id");
		minprice = mIntent.getStringExtra("minprice");
		maxprice = mIntent.getStringExtra("maxprice");
		lat = mIntent.getDoubleExtra("lat", 0);
		lng = mIntent.getDoubleExtra("lng", 0);
	}

	@Override
	protected void setListener() {
		title.setText("呼叫结果");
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
				getPersonList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getPersonList();
			}
		});
	}
}
