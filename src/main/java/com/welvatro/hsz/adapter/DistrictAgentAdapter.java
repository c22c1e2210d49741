/*
 * Binds a list of agent account records to expandable rows, each showing a month heading and two
 * formatted amounts. getCount reports one row when the list is null or empty, so getView can
 * return the inherited empty view. Tapping a row's heading stores that row's position and child
 * panel in the public fields pos and view, then calls resetdata on the hosting
 * DistrictAgentActivity. Each row's expanded state comes from its item's checked flag whenever the
 * row is bound.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.DistrictAgentActivity;
import com.welvatro.hsz.module.AgentAccountListInfor;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DistrictAgentAdapter extends HemaAdapter {

	private ArrayList<AgentAccountListInfor> infors;
	/**
	 * Holder of the row most recently bound; it is reassigned on every getView call, so the click
	 * listener reads its own holder from the tag instead of this field.
	 */
	private ViewHolder holder;
	/**
	 * Position of the row whose heading was tapped last; set just before resetdata is called.
	 */
	public int pos;
	/**
	 * Child panel of that tapped row, set together with pos.
	 */
	public View view;
	
	
	public DistrictAgentAdapter(Context mContext, ArrayList<AgentAccountListInfor> infors) {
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
		// One row stands for the empty view, so an empty list still produces a visible
		// placeholder.
		int count = 1;
		if (!(infors == null || infors.size() == 0)) {
			count = infors.size();
		}
		return count;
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
		// New rows are inflated and their views looked up once; recycled rows reuse the holder
		// kept under R.id.TAG.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_districtagent, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		AgentAccountListInfor infor = infors.get(position);
		// Checked items show the child panel and an up arrow on the heading, while unchecked ones
		// hide the panel with GONE and show a down arrow. Both branches set the state because a
		// recycled row keeps the previous item's settings.
		if(infor.isChecked()){
			holder.view_child.setVisibility(View.VISIBLE);
			holder.text_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_up, 0);
		}else{
			holder.view_child.setVisibility(View.GONE);
			holder.text_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_down, 0);
		}
		
		String time = getTime(infor.getRegdate());
		holder.text_time.setText(time);
		
		String fee1 = infor.getTotal_fee1();
		if(isNull(fee1)){
			holder.total_fee1.setText("￥0.00");
		}else{
			// A non-numeric amount throws NumberFormatException here. Amounts under 1000 are shown
			// as received. Larger ones are divided by 10000 with two decimals and a "万" suffix:
			// "12345" gives "1.23万", and "1500" gives "0.15万".
			double f = Double.parseDouble(fee1);
			if(f<1000){
				holder.total_fee1.setText("￥" + fee1);
			}else{
				double dd = f/10000.00;
				DecimalFormat df2 = new DecimalFormat("##0.00");
				String point = df2.format(dd);
				holder.total_fee1.setText("￥"+point+"万");
			}
		}
		
		String fee2 = infor.getTotal_fee2();
		if(isNull(fee2)){
			holder.total_fee2.setText("￥0.00");
		}else{
			// Rounds to a whole number with DecimalFormat's default half-even rounding, so "99.6"
			// shows as "￥100" and "12.5" as "￥12".
			Double dd =Double.parseDouble(fee2);
			DecimalFormat df2 = new DecimalFormat("###");
			String point = df2.format(dd);
			holder.total_fee2.setText("￥" + point);
		}
		
		
		
		// Position and holder are carried on the heading's tags, so the listener reads the row it
		// belongs to even after the view is recycled.
		holder.text_time.setTag(R.id.button_0, position);
		holder.text_time.setTag(R.id.button, holder);
		holder.text_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.button);
				// Stores the tapped row before resetdata runs, so pos and view already describe
				// this row during that call; the cast below needs the adapter's context to be a
				// DistrictAgentActivity.
				view = holder.view_child;
				pos = (Integer) v.getTag(R.id.button_0);
				((DistrictAgentActivity)mContext).resetdata();
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Reads a timestamp in the form yyyy-MM-dd HH:mm:ss and returns only its year and month in the
	 * form yyyy年MM月; text that fails to parse returns the fixed error message instead.
	 */
	private String getTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String value = "时间格式错误";
		try {
			Date sdate = sdf.parse(time);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月",Locale.getDefault());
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

	private static class ViewHolder{
		TextView text_time;
		View view_child;
		
		TextView total_fee1;
		TextView total_fee2;
		
	}
}
