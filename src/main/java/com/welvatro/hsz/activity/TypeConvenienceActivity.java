/*
 * Lists convenience entries in pages through PageListActivity, titled by the "typeName" extra.
 * requestList sends quickList for a page, and results are matched by QUICK_LIST. QuickAdapter
 * draws the inherited infors list. A row's call button opens one shared confirm dialog, which
 * starts the system dialer with the chosen number.
 */
package com.welvatro.hsz.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.QuickInfor;

import xtom.frame.view.XtomListView;

/**
 * 便民查询：常用电话与服务的列表，每条可拨打
 */
public class TypeConvenienceActivity extends PageListActivity<QuickInfor> {
	private String typeName;
	private HemaButtonDialog callDialog;
	private String phone;

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
	}

	@Override
	protected String getTitleText() {
		return typeName;
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.QUICK_LIST;
	}

	@Override
	protected void requestList(int page) {
		// The first argument is always "0" here and does not depend on typeName.
		getNetWorker().quickList("0", page);
	}

	@Override
	protected HemaAdapter newAdapter(XtomListView listView) {
		QuickAdapter adapter = new QuickAdapter(mContext);
		adapter.setEmptyString("抱歉，目前还没有便民信息");
		return adapter;
	}

	/** 确认后打开拨号界面 */
	private void showCallDialog(String number) {
		// The number is kept in a field because the dialog's listener is built only once and reads
		// phone when it is clicked. A reused dialog therefore dials the most recent number.
		phone = number;
		// The dialog is built lazily on the first call and reused afterwards; only its text
		// changes per call.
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
			return infors.size() == 0;
		}

		@Override
		public int getCount() {
			// An empty list still reports one row, so getView can show the empty-text view in it.
			return infors.size() == 0 ? 1 : infors.size();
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
			// A recycled view without the tag can be the empty view, so a real row is inflated in
			// its place.
			if (convertView == null || convertView.getTag(R.id.TAG) == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_convenience, null);
				convertView.setTag(R.id.TAG, "row");
			}
			QuickInfor infor = infors.get(position);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(infor.getName());
			((TextView) convertView.findViewById(R.id.textview_1)).setText(infor.getTelphone());
			// Address and content are joined by two spaces when both are set. For example, "A" and
			// "B" give "A  B", and content alone gives "B".
			StringBuilder detail = new StringBuilder();
			if (!isNull(infor.getAddress()))
				detail.append(infor.getAddress());
			if (!isNull(infor.getContent()))
				detail.append(detail.length() > 0 ? "  " : "").append(infor.getContent());
			((TextView) convertView.findViewById(R.id.textview_2)).setText(detail);
			View call = convertView.findViewById(R.id.button);
			// INVISIBLE rather than GONE keeps the row layout the same when there is no phone.
			call.setVisibility(isNull(infor.getTelphone()) ? View.INVISIBLE : View.VISIBLE);
			// The row's item travels on the button's tag, so the click reads the entry that is
			// bound to that row now.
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
