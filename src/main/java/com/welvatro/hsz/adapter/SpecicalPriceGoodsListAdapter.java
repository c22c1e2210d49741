/*
 * Shows a list of discounted goods with image, name, description, current price, struck-through
 * old price and sold count. getView reuses recycled listitem_good rows through a ViewHolder stored
 * under R.id.TAG, and setdata fills them from the goods item at that position. A null or empty
 * list reports one row, which becomes the empty placeholder. Tapping a row opens
 * GoodsDetailInforActivity with the item's id.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.module.MarkGoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class SpecicalPriceGoodsListAdapter extends HemaAdapter {
	/**
	 * Only the reference is kept, so the caller's later changes appear after the adapter is
	 * notified.
	 */
	private ArrayList<MarkGoodsListInfor> goods;
	private XtomListView mListView;

	public SpecicalPriceGoodsListAdapter(Context mContext,
			ArrayList<MarkGoodsListInfor> goods, XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Zero goods still give a count of 1 so that the placeholder row can be shown.
		return (goods == null || goods.size() == 0) ? 1 : goods.size();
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
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			// The holder uses R.id.TAG, which leaves R.id.button for the goods item that setdata
			// attaches.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		MarkGoodsListInfor infor = goods.get(position);
		setdata(infor, holder, convertView, position);
		return convertView;
	}

	private void setdata(MarkGoodsListInfor infor, ViewHolder holder,
			View view, int position) {
		try {
			// If the image URL is malformed, the default drawable is shown instead of starting a
			// load.
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// The download is registered with the list under this row's position.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());
		holder.price
				.setText((isNull(infor.getPrice())) ? "￥0" : "￥"
						+ infor.getPrice());
		holder.oldprice
				.setText((isNull(infor.getOldprice())) ? "￥0" : "￥"
						+ infor.getOldprice());
		// setFlags replaces the paint's flags with the strike-through flag so that the old price
		// is drawn crossed out.
		holder.oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// The text is prefixed with the label for units sold and uses 0 when the pay count is
		// missing.
		holder.count.setText("已售"
				+ ((isNull(infor.getPaycount())) ? "0" : infor.getPaycount()));
		// The item is kept on the row and read back at click time, so a recycled row opens the
		// goods item it currently shows.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MarkGoodsListInfor infor = (MarkGoodsListInfor) v
						.getTag(R.id.button);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		public ImageView imageView;
		public TextView name, description, price, oldprice, count;
	}
}
