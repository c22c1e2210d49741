/*
 * Shows exchange records one per row with name, date, status and score, coloring status and score
 * by the record's transfer flag. getCount reports one row for a null or empty list, and getView
 * then returns the inherited empty view.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ExchangeListInfor;

import java.util.ArrayList;

public class ExchangeRecordAdapter extends HemaAdapter {

	private ArrayList<ExchangeListInfor> infors;

	public ExchangeRecordAdapter(Context mContext,
			ArrayList<ExchangeListInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// In the empty case, the single row is the placeholder from getEmptyView.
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
		// Views are looked up once per inflated row and kept under R.id.TAG for recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_exchangerecord, null);
			ViewHolder holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		}
		ExchangeListInfor infor = infors.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.TAG);
		holder.text_name.setText(infor.getName());
		// Keeps the first ten characters of regdate, so a value laid out as yyyy-MM-dd HH:mm:ss
		// shows only yyyy-MM-dd; a missing regdate shows the error text instead.
		holder.text_time.setText(isNull(infor.getRegdate())?"数据错误":infor.getRegdate().substring(0, 10));
		// Flags "0" and "1" share the red score and normal score icon and differ only in status
		// text and color. Flag "2" marks a failed exchange whose score was returned: the score is
		// grey with the failed icon, and the status is red.
		if("0".equals(infor.getTransflag())){//处理中
			holder.text_status.setText("处理中");
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.exchange_ing));
			holder.text_score.setText(infor.getScore());
			holder.text_score.setTextColor(mContext.getResources().getColor(R.color.hong));
			holder.text_score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_sroceshop, 0, 0, 0);
		}else if("1".equals(infor.getTransflag())){//已完成
			holder.text_status.setText("已完成");
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.hui));
			holder.text_score.setText(infor.getScore());
			holder.text_score.setTextColor(mContext.getResources().getColor(R.color.hong));
			holder.text_score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_sroceshop, 0, 0, 0);
		}else if("2".equals(infor.getTransflag())){//兑换失败
			holder.text_status.setText("兑换失败(积分返还)");
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.hong));
			holder.text_score.setText(infor.getScore());
			holder.text_score.setTextColor(mContext.getResources().getColor(R.color.hui));
			holder.text_score.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_sroceshop_failed, 0, 0, 0);
		}
		return convertView;
	}

	private void findview(ViewHolder holder, View view) {
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_time = (TextView) view.findViewById(R.id.textview_0);
		holder.text_status = (TextView) view.findViewById(R.id.textview_1);
		holder.text_score = (TextView) view.findViewById(R.id.textview_2);
	}

	private static class ViewHolder {
		TextView text_name, text_time, text_status, text_score;
	}
}
