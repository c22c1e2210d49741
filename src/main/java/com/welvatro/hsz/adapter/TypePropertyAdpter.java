/*
 * Feeds a list whose first row is a fixed header with two payment entries, followed by one row per
 * PropertyNoticeInfor notice. getItemViewType marks position 0 as the header, and getview inflates
 * and tags a row for its type. setdata binds either the header listeners or a notice's name, date
 * and tap target. Both header entries open ChargePropertyMoneyActivity, and a notice row opens
 * NeighborhoodNoticeDetailActivity with the notice id.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChargePropertyMoneyActivity;
import com.welvatro.hsz.activity.NeighborhoodNoticeDetailActivity;
import com.welvatro.hsz.module.PropertyNoticeInfor;

import java.util.ArrayList;

/**
 * 物业三级页面适配器
 * 
 */
public class TypePropertyAdpter extends HemaAdapter {
	private ArrayList<PropertyNoticeInfor> infors;

	public TypePropertyAdpter(Context mContext,
			ArrayList<PropertyNoticeInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// The header row always counts, so an empty or null list still gives one row, and 3
		// notices give 4 rows.
		return (infors == null || infors.size() == 0) ? 1 : infors.size() + 1;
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
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		// A recycled view is reused without checking its tag. This relies on the list handing back
		// only views of the same type, which getViewTypeCount and getItemViewType set up.
		if (view == null) {
			view = getview(type);
		}
		setdata(view, type, position);
		return view;
	}

	private void setdata(View view, int type, int position) {
		switch (type) {
		case 0:
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0(holder0);
			break;
		case 1:
			ViewHolder1 holder = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder, position, view);
			break;
		default:
			break;
		}

	}

	/**
	 * Both entries start the same activity with keyid "0" and differ only in type: "1" for the
	 * house entry and "2" for the car entry.
	 */
	private void setdata0(ViewHolder0 holder) {
		holder.layout_house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						ChargePropertyMoneyActivity.class);
				it.putExtra("type", "1");
				it.putExtra("keyid", "0");
				mContext.startActivity(it);
			}
		});

		holder.layout_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						ChargePropertyMoneyActivity.class);
				it.putExtra("type", "2");
				it.putExtra("keyid", "0");
				mContext.startActivity(it);
			}
		});
	}

	private void setdata1(ViewHolder1 holder, int position, View view) {
		// Position 1 reads notice 0, because the header takes position 0.
		PropertyNoticeInfor infor = infors.get(position - 1);
		holder.notice_name.setText(infor.getName());
		// A blank regdate shows the 数据错误 text. Any other value shows only its first ten
		// characters, so it must be at least ten characters long.
		holder.notice_time
				.setText(isNull(infor.getRegdate()) ? "数据错误" : infor
						.getRegdate().subSequence(0, 10));
		// The notice is stored under button_2 and read back on tap, so the listener always opens
		// the notice bound last to this row.
		view.setTag(R.id.button_2, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PropertyNoticeInfor infor = (PropertyNoticeInfor) v
						.getTag(R.id.button_2);
				Intent it = new Intent(mContext,
						NeighborhoodNoticeDetailActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Holders are kept under button for the header and under button_0 for notice rows, the keys
	 * that setdata reads back.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_propertylist0, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_propertylist1, null);
			ViewHolder1 holder = new ViewHolder1();
			findview1(holder, view);
			view.setTag(R.id.button_0, holder);
			break;
		default:
			break;
		}
		return view;
	}

	private void findview0(ViewHolder0 holder, View view) {
		holder.layout_house = (LinearLayout) view.findViewById(R.id.layout_0);
		holder.layout_car = (LinearLayout) view.findViewById(R.id.layout_1);
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.notice_name = (TextView) view.findViewById(R.id.textview_0);
		holder.notice_time = (TextView) view.findViewById(R.id.textview_1);
	}

	private static class ViewHolder0 {
		LinearLayout layout_car, layout_house;
	}

	private static class ViewHolder1 {
		TextView notice_name, notice_time;
	}
}
