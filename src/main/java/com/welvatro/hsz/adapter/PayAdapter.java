/*
 * Shows the recharge records, one row per Pay, with an icon and label for the payment type, a
 * formatted date and the amount with a plus sign in front. A null or empty list yields a single
 * empty-view row, because getCount reports 1 and getView checks isEmpty first.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.Pay;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

/**
 * 充值记录适配器
 * 
 */
public class PayAdapter extends HemaAdapter {
	private ArrayList<Pay> pays; // 充值记录集合对象

	public PayAdapter(Context mContext, ArrayList<Pay> pays) {
		super(mContext);
		this.pays = pays;
	}

	@Override
	public int getCount() {
		// Example: null or no records gives count 0, so 1 is returned for the empty row; 3 records
		// gives 3.
		int count = pays == null ? 0 : pays.size();
		return count == 0 ? 1 : pays.size();
	}

	@Override
	public boolean isEmpty() {
		int count = pays == null ? 0 : pays.size();
		return count == 0;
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pay, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is kept under the R.id.TAG_VIEWHOLDER key so a reused row skips the
			// findViewById calls.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Pay pay = pays.get(position);
		setData(position, holder, pay);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Pay pay) {
		// "1" shows Alipay and "2" shows UnionPay; any other value leaves the icon and label as
		// set before, which on a reused row is the previous record's.
		String keytype = pay.getPaytype();
		// 支付宝充值
		if ("1".equals(keytype)) {
			holder.imageview.setImageResource(R.drawable.img_paytyp_alipay);
			holder.keytype.setText("支付宝充值");
		}
		// 银联充值
		else if ("2".equals(keytype)) {
			holder.imageview.setImageResource(R.drawable.img_paytyp_union);
			holder.keytype.setText("银联充值");
		}
		// 充值日期
		String regdate = pay.getRegdate();
		// Converts the stored registration time to month-day hour:minute form, for example "03-15
		// 14:30".
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "MM-dd HH:mm"));
		// 充值金额
		holder.total_fee.setText("+" + pay.getTotal_fee());
	}

	private void findView(View view, ViewHolder holder) {
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
		holder.keytype = (TextView) view.findViewById(R.id.keytype);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.total_fee = (TextView) view.findViewById(R.id.total_fee);

	}

	private static class ViewHolder {
		ImageView imageview;
		TextView keytype;
		TextView regdate;
		TextView total_fee;
	}
}
