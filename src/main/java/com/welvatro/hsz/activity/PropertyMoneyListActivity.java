package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatro.hsz.module.PropertyPayInfor;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 缴费记录：extra "keytype"（"1"房屋，"2"车位）的物业缴费账单，点开看账单（flag "1"，不再支付）
 */
public class PropertyMoneyListActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private BillAdapter adapter;

	private String keytype;
	private int page = 0;
	private ArrayList<PropertyPayInfor> pays = new ArrayList<PropertyPayInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_channellist);
		super.onCreate(savedInstanceState);
		getPayList();
	}

	private void getPayList() {
		String token = hm_lshApplication.getInstance_2().getUser_2().getToken();
		getNetWorker().propertyPayList(token, keytype, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PROPERTY_PAY_LIST:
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
		case PROPERTY_PAY_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<PropertyPayInfor> infors = ((HemaPageArrayResult<PropertyPayInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				pays.clear();
				pays.addAll(infors);
				int sysPagesize = hm_lshApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					pays.addAll(infors);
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
			adapter = new BillAdapter(mContext);
			adapter.setEmptyString("抱歉，目前还没有缴费记录");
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
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void setListener() {
		title.setText("2".equals(keytype) ? "车位缴费记录" : "房屋缴费记录");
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
				getPayList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getPayList();
			}
		});
	}

	/** 账单行：说明、金额、缴费状态 */
	private class BillAdapter extends HemaAdapter {

		BillAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEmpty() {
			return pays.size() == 0;
		}

		@Override
		public int getCount() {
			return pays.size() == 0 ? 1 : pays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isEmpty())
				return getEmptyView(parent);
			if (convertView == null || convertView.getTag(R.id.TAG) == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_propertymoney, null);
				convertView.setTag(R.id.TAG, "row");
			}
			PropertyPayInfor infor = pays.get(position);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(infor.getContent());
			((TextView) convertView.findViewById(R.id.textview_1)).setText("￥"
					+ (isNull(infor.getTotalmoney()) ? "0" : infor.getTotalmoney()));
			((TextView) convertView.findViewById(R.id.textview_2)).setText("1".equals(infor.getTradetype())
					? "已缴费 " + (isNull(infor.getPaydate()) ? "" : infor.getPaydate()) : "未缴费");
			convertView.setTag(R.id.button, infor);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PropertyPayInfor infor = (PropertyPayInfor) v.getTag(R.id.button);
					Intent it = new Intent(mContext, ChargePropertyMoneyActivity.class);
					it.putExtra("type", keytype);
					it.putExtra("keyid", infor.getId());
					it.putExtra("flag", "1");
					startActivity(it);
				}
			});
			return convertView;
		}
	}
}
