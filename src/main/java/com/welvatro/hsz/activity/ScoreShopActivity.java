/*
 * Points-shop screen: it loads exchange-goods categories at start, shows them in a horizontal
 * RecyclerView, and lists the checked category's goods below with refresh and load-more. When the
 * categories arrive, the first one is selected through operate(0). operate checks that category,
 * stores its id in type_id, resets page and requests goods. Goods answers whose type_id differs
 * from the current one are dropped, so a late reply for an earlier category cannot overwrite the
 * list. Paging follows the request's page parameter: "0" replaces the list and any other value
 * appends to it.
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
import com.welvatro.hsz.adapter.ExchangeGoodsListAdapter;
import com.welvatro.hsz.adapter.MyRecyclerAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ExchangeGoodsListInfor;
import com.welvatro.hsz.module.TypeInfor;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 积分商城：上面是分类，下面是所选分类的兑换商品，点商品进详情兑换
 */
public class ScoreShopActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RecyclerView recyclerView;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private MyRecyclerAdapter typeAdapter;
	/**
	 * Id of the checked category; null until the first category is selected, and sent with every
	 * goods request.
	 */
	private String type_id;
	/**
	 * Last goods page requested for type_id; operate and refresh reset it to 0, and load-more
	 * increments it.
	 */
	private int page = 0;
	private ArrayList<ExchangeGoodsListInfor> goods = new ArrayList<ExchangeGoodsListInfor>();
	private ExchangeGoodsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typelist);
		super.onCreate(savedInstanceState);
		// Only categories are requested here; goods follow once a category is selected.
		getNetWorker().exchangeGoodsTypeList();
	}

	/** 分类点击（MyRecyclerAdapter调用）：选中该分类并取它的商品 */
	public void operate(int position) {
		// Unchecks every other category so that only the tapped one is checked; position must be a
		// valid index into types.
		for (int i = 0; i < types.size(); i++)
			types.get(i).setChecked(i == position);
		typeAdapter.notifyDataSetChanged();
		type_id = types.get(position).getId();
		page = 0;
		getList();
	}

	private void getList() {
		getNetWorker().exchangeGoodsList(type_id, page);
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new ExchangeGoodsListAdapter(mContext, goods, mListView);
			adapter.setEmptyString("暂无兑换商品");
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
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("积分商城");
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
		// typeAdapter wraps types, and types is refilled in place, so it sees the new categories
		// after notifyDataSetChanged.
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
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case EXCHANGE_GOODS_LIST:
			// The spinner is hidden after any goods response; when there are no categories it is
			// hidden in the category branch instead.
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
		case EXCHANGE_GOODS_TYPE_LIST:
			types.clear();
			types.addAll(((HemaPageArrayResult<TypeInfor>) baseResult).getObjects());
			// With no categories, no goods request is made, so the spinner is hidden here and
			// freshData builds the adapter to show its empty text.
			if (types.size() > 0)
				operate(0);
			else {
				progressBar.setVisibility(View.GONE);
				freshData();
			}
			break;
		case EXCHANGE_GOODS_LIST:
			// 换了分类之后才回来的上一分类的商品不要
			String task_type_id = netTask.getParams().get("type_id");
			// Null-safe comparison: both null counts as a match, while for example current "5" and
			// request "3" skips the answer entirely.
			if (type_id == null ? task_type_id != null : !type_id.equals(task_type_id))
				break;
			ArrayList<ExchangeGoodsListInfor> objects = ((HemaPageArrayResult<ExchangeGoodsListInfor>) baseResult)
					.getObjects();
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(objects);
				int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// Load-more stays on only if the first page is full; for example, 10 rows with
				// sys_pagesize 10 keep it, and 9 rows switch it off.
				layout.setLoadmoreable(objects.size() >= sys_pagesize);
			} else {
				layout.loadmoreSuccess();
				if (objects.size() > 0)
					goods.addAll(objects);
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
		case EXCHANGE_GOODS_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			showTextDialog(baseResult.getMsg());
			break;
		case EXCHANGE_GOODS_LIST:
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case EXCHANGE_GOODS_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			showTextDialog("获取分类失败");
			break;
		case EXCHANGE_GOODS_LIST:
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
			// Steps back only when the failed request is the latest page asked for. For example,
			// after switching category resets page to 0, a late failure for page "3" leaves page
			// at 0 instead of dropping it to -1.
			if (String.valueOf(page).equals(netTask.getParams().get("page")))
				page--;
			layout.loadmoreFailed();
		}
	}
}
