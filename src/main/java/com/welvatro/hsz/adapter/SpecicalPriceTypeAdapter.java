/*
 * Lists the top-level categories of the special-price screen and highlights those whose isChecked
 * is true. A tap stores its position in the public pos field and then calls
 * SpecicalPriceActivity.changeTypeSelect. Because of the cast in the click handler, the Activity
 * passed in must be a SpecicalPriceActivity.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.SpecicalPriceActivity;
import com.welvatro.hsz.module.MarkGoodsTypeInfor;

/**
 * 特惠商城左侧的分类：点一项记下pos，由界面的changeTypeSelect切换
 */
public class SpecicalPriceTypeAdapter extends HemaAdapter {
	private ArrayList<MarkGoodsTypeInfor> types;
	/** 点中的位置 */
	public int pos;

	public SpecicalPriceTypeAdapter(Activity mContext, ArrayList<MarkGoodsTypeInfor> types) {
		super(mContext);
		this.types = types;
	}

	@Override
	public int getCount() {
		// 没有分类时一行空提示
		return isEmpty() ? 1 : types.size();
	}

	@Override
	public boolean isEmpty() {
		return types == null || types.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		// A fresh row is inflated when the recycled view is the empty-hint view, which has no
		// R.id.textview.
		if (convertView == null || convertView.findViewById(R.id.textview) == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_specialtype,
					null);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		MarkGoodsTypeInfor type = types.get(position);
		text.setText(type.getName());
		// Both branches set background and text color so a recycled row does not keep another
		// row's highlight.
		if (type.isChecked()) {
			convertView.setBackgroundColor(Color.WHITE);
			text.setTextColor(mContext.getResources().getColor(R.color.main_p1));
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			text.setTextColor(mContext.getResources().getColor(R.color.word_black));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = position;
				((SpecicalPriceActivity) mContext).changeTypeSelect();
			}
		});
		return convertView;
	}
}
