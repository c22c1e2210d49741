/*
 * Binds a list of Bank entries to rows that show each bank's name, and hands the tapped row's Bank
 * to the owning BankActivity through setBank. A null or empty list still yields one row, the base
 * adapter's empty view. Each row keeps its ViewHolder under the TAG_VIEWHOLDER key, and its
 * clickable area carries its Bank as its plain tag, which onClick reads back.
 */
package com.welvatro.hsz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.BankActivity;
import com.welvatro.hsz.module.Bank;

import java.util.ArrayList;

public class BankAdapter extends HemaAdapter implements View.OnClickListener {

	private BankActivity bankActivity;
	private ArrayList<Bank> banks;

	public BankAdapter(BankActivity bankActivity, ArrayList<Bank> banks) {
		super(bankActivity);
		this.bankActivity = bankActivity;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		int count = banks == null ? 0 : banks.size();
		// Reports one row when there is nothing to show, so that getView can return the empty view
		// in its place; otherwise there is one row per bank.
		return count == 0 ? 1 : banks.size();
	}

	public boolean isEmpty() {
		return (banks == null ? 0 : banks.size() )== 0;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_bank, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		Bank bank = banks.get(position);
		setData(position, holder,bank);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Bank bank) {
		holder.bankname.setText(bank.getName());
		// The Bank is stored on the clicked view itself, so onClick needs no position lookup, even
		// after the row is recycled for another bank.
		holder.allitem.setTag(bank);
		holder.allitem.setOnClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem=convertView.findViewById(R.id.allitem);
		holder.bankname=(TextView) convertView.findViewById(R.id.bankname);
	}

	private static class ViewHolder {
		View allitem;
		TextView bankname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
			Bank bank=(Bank) v.getTag();
			bankActivity.setBank(bank);
			break;
		default:
			break;
		}
	}

}
