/*
 * Shows a shop's coupons as read-only rows; it uses the same row layout as the claim list but has
 * no tap handling. Each row's action label and colours come from two flags. The valid flag decides
 * whether the coupon is expired, and for valid coupons the use flag decides between ready to use
 * and already used. A null or empty list becomes one empty-view row.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.CouponInfor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CouponListByShopAdapter extends HemaAdapter {
	private ArrayList<CouponInfor> infors;

	public CouponListByShopAdapter(Context mContext,
			ArrayList<CouponInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// Gives one placeholder row when there is no data; getView returns the empty view for it.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_coupon, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		CouponInfor infor = infors.get(position);
		holder.text_name.setText(infor.getName());
		holder.text_money.setText(infor.getMoney());
		// A missing minimum spend reads as 0 in the condition text.
		String minmoney = isNull(infor.getMinmoney()) ? "0" : infor
				.getMinmoney();
		holder.text_condition.setText("订单满" + minmoney + "使用");
		String start_date = infor.getStartdate();
		String end_date = infor.getEnddate();
		// Dates come in as yyyy-MM-dd HH:mm:ss. If either is missing, the fixed error text is
		// shown; if parsing fails, the previous text stays.
		if (isNull(start_date) || isNull(end_date)) {
			holder.text_date.setText("数据错误");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				String s_value = BaseUtil.transString(sdf.parse(start_date));
				String e_value = BaseUtil.transString(sdf.parse(end_date));
				holder.text_date.setText("使用时间" + s_value + "-" + e_value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Valid flag "0" means the coupon is still valid; any other value, null included, falls to
		// the expired look. For a valid coupon, use flag "0" gets the bright background and white
		// text, and any other value gets the dim background and grey text.
		if ("0".equals(infor.getValidflag())) {
			if("0".equals(infor.getUseflag())){
				holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_s);
				holder.text_get
						.setBackgroundResource(R.drawable.bg_counpon_n);
				holder.text_get.setText("立即使用");
				holder.text_get.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}else{
				holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_n);
				holder.text_get
						.setBackgroundResource(R.drawable.bg_counpon_s);
				holder.text_get.setText("已使用");
				holder.text_get.setTextColor(mContext.getResources().getColor(
						R.color.hui));
			}
		} else {
			// Every branch sets the background, label background, text and text colour, so a
			// recycled row never keeps the previous coupon's look.
			holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_n);
			holder.text_get.setBackgroundResource(R.drawable.bg_counpon_s);
			holder.text_get.setText("已失效");
			holder.text_get.setTextColor(mContext.getResources().getColor(
					R.color.hui));
		}
		return convertView;
	}

	private void findview(ViewHolder holder, View view) {
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_money = (TextView) view.findViewById(R.id.textview_2);
		holder.text_condition = (TextView) view.findViewById(R.id.textview_3);
		holder.text_date = (TextView) view.findViewById(R.id.textview_4);
		holder.text_get = (TextView) view.findViewById(R.id.textview_5);
	}

	private static class ViewHolder {
		RelativeLayout layout;
		TextView text_name;
		TextView text_money;
		TextView text_condition;
		TextView text_date;
		TextView text_get;
	}
}
