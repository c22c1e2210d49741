/*
 * Lists agent account summaries as rows whose detail area opens or closes according to each item's
 * isChecked flag. A tap on a row's time label stores that row's position and detail view in the
 * public fields pos and view. It then calls resetdata on the hosting ClientAgentActivity, so
 * mContext must be that activity or the cast fails. Both fee figures are reshaped for display
 * before they are set.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ClientAgentActivity;
import com.welvatro.hsz.module.AgentAccountListInfor;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ClientAgentAdapter extends HemaAdapter {
	/**
	 * Holds the holder of the most recently bound row.
	 */
	private ViewHolder holder;
	private ArrayList<AgentAccountListInfor> infors;
	/**
	 * Position of the row whose time label was last tapped; it is set just before resetdata is
	 * called.
	 */
	public int pos;
	/**
	 * Detail area of that same tapped row.
	 */
	public View view;

	public ClientAgentAdapter(Context mContext,
			ArrayList<AgentAccountListInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	/**
	 * Takes the new list and redraws the rows; getView sets each row's expand state and arrow from
	 * its own item.
	 */
	public void setInfors(ArrayList<AgentAccountListInfor> infors) {
		this.infors = infors;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		return infors == null || infors.size() == 0 ? 1 : infors.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_clientagent, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		AgentAccountListInfor infor = infors.get(position);
		// Both the visibility and the arrow are set on every bind, because a recycled row would
		// otherwise keep the previous item's state.
		if (infor.isChecked()) {
			holder.view_child.setVisibility(View.VISIBLE);
			holder.text_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_up, 0);
		} else {
			holder.view_child.setVisibility(View.GONE);
			holder.text_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.triangle_down, 0);
		}
		String time = getTime(infor.getRegdate());
		holder.text_time.setText(time);
		String fee1 = infor.getTotal_fee1();
		if (isNull(fee1)) {
			holder.total_fee1.setText("￥0");
		} else {
			// Fee1 is read as a whole number. Below 1000 it is shown as it is. From 1000 up it is
			// divided by 10000 and shown with two decimals and the 万 suffix, so 12345 gives ￥1.23万
			// and 1500 gives ￥0.15万.
			int f = Integer.parseInt(fee1);
			if (f < 1000) {
				holder.total_fee1.setText("￥" + fee1);
			} else {
				double dd = f / 10000.0;
				DecimalFormat df2 = new DecimalFormat("##0.00");
				String point = df2.format(dd);
				holder.total_fee1.setText("￥" + point + "万");
			}
		}
		String fee2 = infor.getTotal_fee2();
		if (isNull(fee2)) {
			holder.total_fee2.setText("￥0");
		} else {
			// Fee2 is rounded to a whole number with no decimals, so "12.6" shows as ￥13.
			Double dd = Double.parseDouble(fee2);
			DecimalFormat df2 = new DecimalFormat("###");
			String point = df2.format(dd);
			holder.total_fee2.setText("￥" + point);
		}
		// The position and holder are stored on the label under separate keys. That way the
		// listener reads the tapped row's values, not the shared holder field that the last bind
		// overwrote.
		holder.text_time.setTag(R.id.button_0, position);
		holder.text_time.setTag(R.id.button, holder);
		holder.text_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.button);
				view = holder.view_child;
				pos = (Integer) v.getTag(R.id.button_0);
				((ClientAgentActivity) mContext).resetdata();// 通知刷新数据
			}
		});
		return convertView;
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a year-and-month label; if parsing fails, the
	 * fixed error text is returned instead.
	 */
	private String getTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String value = "时间格式错误";
		try {
			Date sdate = sdf.parse(time);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月",
					Locale.getDefault());
			value = sdf1.format(sdate);
		} catch (ParseException e) {
		}
		return value;
	}

	private void findview(View view, ViewHolder holder) {
		holder.text_time = (TextView) view.findViewById(R.id.textview);
		holder.view_child = view.findViewById(R.id.layout);
		holder.total_fee1 = (TextView) view.findViewById(R.id.textview_1);
		holder.total_fee2 = (TextView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder {
		TextView text_time;
		View view_child;
		TextView total_fee1;
		TextView total_fee2;
	}
}
