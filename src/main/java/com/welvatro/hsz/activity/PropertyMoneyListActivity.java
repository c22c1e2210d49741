/*
 * Lists property bills through an inner adapter that reads the inherited infors list directly.
 * Tapping a row opens the bill screen for that bill.
 */
package com.welvatro.hsz.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.PropertyPayInfor;

import xtom.frame.view.XtomListView;

/**
 * 缴费记录：extra "keytype"（"1"房屋，"2"车位）的物业缴费账单，点开看账单（flag "1"，不再支付）
 */
public class PropertyMoneyListActivity extends PageListActivity<PropertyPayInfor> {
	private String keytype;

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected String getTitleText() {
		// Any keytype other than "2", including a missing one, gets the house title.
		return "2".equals(keytype) ? "车位缴费记录" : "房屋缴费记录";
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.PROPERTY_PAY_LIST;
	}

	@Override
	protected void requestList(int page) {
		// Requires a logged-in user. The token is read again for every page request.
		String token = hm_lshApplication.getInstance().getUser_2().getToken();
		getNetWorker().propertyPayList(token, keytype, page);
	}

	@Override
	protected HemaAdapter newAdapter(XtomListView listView) {
		BillAdapter adapter = new BillAdapter(mContext);
		adapter.setEmptyString("抱歉，目前还没有缴费记录");
		return adapter;
	}

	/** 账单行：说明、金额、缴费状态 */
	private class BillAdapter extends HemaAdapter {

		BillAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEmpty() {
			return infors.size() == 0;
		}

		@Override
		public int getCount() {
			// With no bills the count is 1, so the single empty row can show the empty text. With
			// 3 bills the count is 3.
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
			// Views without the row tag, such as the empty view, are not reused for bills. A fresh
			// row is inflated and tagged instead.
			if (convertView == null || convertView.getTag(R.id.TAG) == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_propertymoney, null);
				convertView.setTag(R.id.TAG, "row");
			}
			// position indexes infors directly, which is correct because getCount equals its size
			// whenever it is not empty.
			PropertyPayInfor infor = infors.get(position);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(infor.getContent());
			((TextView) convertView.findViewById(R.id.textview_1)).setText("￥"
					+ (isNull(infor.getTotalmoney()) ? "0" : infor.getTotalmoney()));
			((TextView) convertView.findViewById(R.id.textview_2)).setText("1".equals(infor.getTradetype())
					? "已缴费 " + (isNull(infor.getPaydate()) ? "" : infor.getPaydate()) : "未缴费");
			// The bill is stored on the view so that the click handler reads the bill currently
			// bound to a reused row.
			convertView.setTag(R.id.button, infor);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PropertyPayInfor infor = (PropertyPayInfor) v.getTag(R.id.button);
					Intent it = new Intent(mContext, ChargePropertyMoneyActivity.class);
					// The key type is passed under the name "type", not "keytype".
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
