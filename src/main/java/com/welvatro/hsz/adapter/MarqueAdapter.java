/*
 * Lists goods model or attribute options as text cells. A checked item is drawn with the main
 * colour and white text, and other items with light grey and dark text. A click stores the item in
 * marqueInfor and calls SelectGoodsInforActivity.changeBackGround. If the item is left unchecked
 * afterwards, the selection is cleared.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.SelectGoodsInforActivity;
import com.welvatro.hsz.module.MarqueListInfor;

/**
 * 商品的型号、属性：点一项记为marqueInfor，由界面的changeBackGround切换选中
 */
public class MarqueAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<MarqueListInfor> infors;
	/** 选中的一项，没有选中时为null */
	public MarqueListInfor marqueInfor;

	public MarqueAdapter(Activity mContext, ArrayList<MarqueListInfor> infors) {
		this.mContext = mContext;
		this.infors = infors;
	}

	/**
	 * The list reference is only swapped, so rows update only after notifyDataSetChanged is
	 * called.
	 */
	public void setInfors(ArrayList<MarqueListInfor> infors) {
		this.infors = infors;
	}

	@Override
	public int getCount() {
		return infors == null ? 0 : infors.size();
	}

	@Override
	public Object getItem(int position) {
		return infors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_marque, null);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		final MarqueListInfor infor = infors.get(position);
		text.setText(infor.getName());
		// Both branches set the background and the text colour, so a recycled row never keeps
		// another item's style.
		if (infor.isChecked()) {
			text.setBackgroundColor(mContext.getResources().getColor(R.color.main_p1));
			text.setTextColor(Color.WHITE);
		} else {
			text.setBackgroundColor(0xFFEEEEEE);
			text.setTextColor(mContext.getResources().getColor(R.color.word_black));
		}
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// marqueInfor is set before changeBackGround runs, so the screen can read the
				// tapped item during the call.
				marqueInfor = infor;
				((SelectGoodsInforActivity) mContext).changeBackGround();
				// 再点已选的一项是取消选择
				if (!infor.isChecked())
					marqueInfor = null;
			}
		});
		return convertView;
	}
}
