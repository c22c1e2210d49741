package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.QuickInfor;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 便民查询：常用电话与服务的列表，每条可拨打
 */
public class TypeConvenienceActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	private QuickAdapter adapter;

	private String typeName;
	private int page = 0;
	private ArrayList<QuickInfor> quicks = new ArrayList<QuickInfor>();
	private HemaButtonDialog callDialog;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_channellist);
		super.onCreate(savedInstanceState);
		getQuickList();
	}

	private void getQuickList() {
		getNetWorker().quickList("0", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case QUICK_LIST:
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
		case QUICK_LIST:
			String page = netTask.getParams().get("page");
			ArrayList<QuickInfor> infors = ((HemaPageArrayResult<QuickInfor>) baseResult)
					.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				quicks.clear();
				quicks.addAll(infors);
				int sysPagesize = hm_lshApplication.getInstance_2().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(infors.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				if (infors.size() > 0) {
					quicks.addAll(infors);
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
			adapter = new QuickAdapter(mContext);
			adapter.setEmptyString("抱歉，目前还没有便民信息");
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
		typeName = mIntent.getStringExtra("typeName");
	}

	@Override
	protected void setListener() {
		title.setText(typeName);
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
				getQuickList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getQuickList();
			}
		});
	}

	/** 确认后打开拨号界面 */
	private void showCallDialog(String number) {
		phone = number;
		if (callDialog == null) {
			callDialog = new HemaButtonDialog(mContext);
			callDialog.setLeftButtonText("取消");
			callDialog.setRightButtonText("呼叫");
			callDialog.setRightButtonTextColor(getResources().getColor(R.color.hong));
			callDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});
		}
		callDialog.setText("确认呼叫电话\n" + phone + "?");
		callDialog.show();
	}

	/** 便民行：名称、电话、地址与说明，“拨打”呼叫该电话 */
	private class QuickAdapter extends HemaAdapter {

		QuickAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEmpty() {
			return quicks.size() == 0;
		}

		@Override
		public int getCount() {
			return quicks.size() == 0 ? 1 : quicks.size();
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_convenience, null);
				convertView.setTag(R.id.TAG, "row");
			}
			QuickInfor infor = quicks.get(position);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(infor.getName());
			((TextView) convertView.findViewById(R.id.textview_1)).setText(infor.getTelphone());
			StringBuilder detail = new StringBuilder();
			if (!isNull(infor.getAddress()))
				detail.append(infor.getAddress());
			if (!isNull(infor.getContent()))
				detail.append(detail.length() > 0 ? "  " : "").append(infor.getContent());
			((TextView) convertView.findViewById(R.id.textview_2)).setText(detail);
			View call = convertView.findViewById(R.id.button);
			call.setVisibility(isNull(infor.getTelphone()) ? View.INVISIBLE : View.VISIBLE);
			call.setTag(R.id.button, infor);
			call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCallDialog(((QuickInfor) v.getTag(R.id.button)).getTelphone());
				}
			});
			return convertView;
		}
	}
}
