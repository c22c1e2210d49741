/*
 * Shows a list of Cash records as rows with a payment-type icon, an account label, the amount as a
 * negative figure and a short date. A null or empty list is shown as a single empty-view row. Rows
 * reuse a recycled view through a ViewHolder kept under the TAG_VIEWHOLDER key.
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
import com.welvatro.hsz.module.Cash;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class CashAdapter extends HemaAdapter {

	private ArrayList<Cash> cashs;

	public CashAdapter(Context mContext, ArrayList<Cash> cashs) {
		super(mContext);
		this.cashs = cashs;
	}

	@Override
	public int getCount() {
		int count = cashs == null ? 0 : cashs.size();
		// Gives one placeholder row when the list is null or empty, which matches the isEmpty
		// check at the top of getView.
		return count == 0 ? 1 : cashs.size();
	}

	public boolean isEmpty() {
		return (cashs == null ? 0 : cashs.size() )== 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_cash, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		Cash cash = cashs.get(position);
		setData(position, holder, cash);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Cash cash) {
		// Key type "1" gets the union icon and the record's bank name; any other value, null
		// included, gets the other icon and a fixed label instead.
		if("1".equals(cash.getKeytype())){
			holder.keytype.setImageResource(R.drawable.img_paytyp_union);
			holder.bankname.setText(cash.getBankname());
		}else{
			holder.keytype.setImageResource(R.drawable.img_paytyp_alipay);
			holder.bankname.setText("支付宝");
		}
		// The amount gets a minus prefix, so an applyfee of "100" shows as "-100".
		holder.applyfee.setText("-"+cash.getApplyfee());
		String startDate=cash.getRegdate();
		// The row keeps only the month, day, hour and minute of regdate.
		holder.regdate.setText(XtomTimeUtil.TransTime(startDate, "MM-dd HH:mm"));
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.keytype=(ImageView) convertView.findViewById(R.id.imageview);
		holder.bankname=(TextView) convertView.findViewById(R.id.bankname);
		holder.applyfee=(TextView) convertView.findViewById(R.id.applyfee);
		holder.regdate=(TextView) convertView.findViewById(R.id.regdate);
	}

	private static class ViewHolder {
		ImageView keytype;
		TextView bankname,applyfee,regdate;
	}

}
