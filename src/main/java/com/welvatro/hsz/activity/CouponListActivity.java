/*
 * A coupon center with a horizontal category strip above a paged coupon list. Categories load
 * first, using the tpltype and tplid extras; when they arrive the first one is selected, which
 * loads page 0 of its coupons. Selecting a category, pull-to-refresh and load-more all go through
 * getList, using the shared type_id and page fields, and replies for a category that is no longer
 * selected are ignored. The list adapter sends claim requests itself, and a successful claim marks
 * the adapter's current coupon as claimed.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welvatro.hsz.adapter.CouponListAdapter;
import com.welvatro.hsz.adapter.MyRecyclerAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 领券中心：上面是优惠券分类，下面是所选分类可领的优惠券
 */
public class CouponListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RecyclerView recyclerView;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	private String typeName;
	private String tpltype;
	private String tplid;
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private MyRecyclerAdapter typeAdapter;
	private String type_id;
	/**
	 * The zero-based page of the current list: refresh resets it to 0, load-more raises it before
	 * requesting, and a failed load-more may lower it back.
	 */
	private int page = 0;
	private ArrayList<CouponInfor> coupons = new ArrayList<CouponInfor>();
	private CouponListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typelist);
		super.onCreate(savedInstanceState);
		// The progress bar stays up until the first list reply or a failed category request.
		getNetWorker().couponTypeList(tpltype, tplid);
	}

	/** 分类点击（MyRecyclerAdapter调用）：选中该分类并取它的优惠券 */
	public void operate(int position) {
		// Afterwards only the category at position is checked, and the strip is redrawn from these
		// flags.
		for (int i = 0; i < types.size(); i++)
			types.get(i).setChecked(i == position);
		typeAdapter.notifyDataSetChanged();
		type_id = types.get(position).getId();
		// A new category always starts at page 0, so its first reply replaces the previous
		// category's coupons.
		page = 0;
		getList();
	}

	private void getList() {
		// 没登录也能看，只是不知道领过没有
		User user = hm_lshApplication.getInstance().getUser_2();
		// When no one is logged in an empty token is sent.
		getNetWorker().couponList(user == null ? "" : user.getToken(), "1", type_id, page);
	}

	private void freshData() {
		// The adapter is created on the first reply, so its empty text appears only after data has
		// come back; later calls just redraw.
		if (adapter == null) {
			adapter = new CouponListAdapter(mContext, coupons, getNetWorker());
			adapter.setEmptyString("暂无可领取的优惠券");
			mListView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
		tpltype = mIntent.getStringExtra("tpltype");
		tplid = mIntent.getStringExtra("tplid");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		// Without a typeName extra the fixed title is used.
		title.setText(isNull(typeName) ? "领券中心" : typeName);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		typeAdapter = new MyRecyclerAdapter(this, types);
		recyclerView.setAdapter(typeAdapter);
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
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_GAIN:
			showProgressDialog("正在领取");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case COUPON_GAIN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_TYPE_LIST:
			types.clear();
			types.addAll(((HemaPageArrayResult<TypeInfor>) baseResult).getObjects());
			// With no categories no list request is ever made, so the bar is hidden here and an
			// empty adapter shows its empty text.
			if (types.size() > 0)
				operate(0);
			else {
				progressBar.setVisibility(View.GONE);
				freshData();
			}
			break;
		case COUPON_LIST:
			// 换了分类之后才回来的上一分类的优惠券不要
			if (!type_id.equals(netTask.getParams().get("keyid")))
				break;
			ArrayList<CouponInfor> objects = ((HemaPageArrayResult<CouponInfor>) baseResult).getObjects();
			// Page "0" is a first load or refresh and replaces the list. Load-more stays on only
			// when a full page came back: with a page size of 20, 20 items allow another page and
			// 19 do not.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				coupons.clear();
				coupons.addAll(objects);
				int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(objects.size() >= sys_pagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging and tells the user the end was reached.
				if (objects.size() > 0)
					coupons.addAll(objects);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case COUPON_GAIN:
			// 领过的券再点时由适配器提示已领取
			adapter.couponInfor.setGainflag("1");
			adapter.notifyDataSetChanged();
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			showTextDialog(baseResult.getMsg());
			break;
		case COUPON_LIST:
			listFailed(netTask);
			break;
		case COUPON_GAIN:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case COUPON_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			showTextDialog("获取分类失败");
			break;
		case COUPON_LIST:
			listFailed(netTask);
			break;
		case COUPON_GAIN:
			showTextDialog("领取失败，请稍后重试");
			break;
		default:
			break;
		}
	}

	private void listFailed(HemaNetTask netTask) {
		// A failed page 0 keeps the old list but still creates the adapter, so the empty text can
		// show.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			// The page is rolled back only when the failure is for the current category and the
			// latest page. If page 3 fails while page is 3, it becomes 2 and the next load-more
			// asks for 3 again; a stale failure from another category leaves page alone.
			if (type_id.equals(netTask.getParams().get("keyid"))
					&& String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
			layout.loadmoreFailed();
		}
	}
}
