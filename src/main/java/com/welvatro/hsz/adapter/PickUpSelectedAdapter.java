/*
 * Fills second-hand goods rows with image, name, level and content, price, original price and
 * district, and opens PickUpDetailInforActivity for the tapped item. getView reuses rows through a
 * holder, and setdata binds one GoodsListInfor. The item is also saved as a view tag so the click
 * listener can find it. An empty or null list shows one empty-view row instead.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class PickUpSelectedAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	private XtomListView mListView;

	public PickUpSelectedAdapter(Context mContext,
			ArrayList<GoodsListInfor> goods, XtomListView mListView) {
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
		// Returns 1 when there are no goods so the empty view takes a row; otherwise one row per
		// item.
		return goods != null && goods.size() != 0 ? goods.size() : 1;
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
			findview(holder, convertView);
			// The holder uses the R.id.TAG key, and the bound item uses R.id.button on the same
			// view, so the two tags don't overwrite each other.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsListInfor infor = goods.get(position);
		setdata(infor, holder, convertView, position);
		return convertView;
	}

	private void setdata(GoodsListInfor infor, ViewHolder holder,
			View convertView, int position) {
		// 商品图像
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// Loading is queued on the list view under the row position; an unparseable image URL
			// shows the default image instead.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		// 名称
		holder.name.setText(infor.getName());
		// 成色和描述
		holder.description.setText(new StringBuilder(String.valueOf(infor.getLevel()))
				.append(", ").append(infor.getContent()).toString());
		// 价钱
		if (isNull(infor.getPrice())
				|| Double.parseDouble(infor.getPrice()) == 0) {
			// An empty price or one that parses to 0, such as "0.00", shows as negotiable;
			// otherwise the yen sign is put in front, so "12.5" becomes "￥12.5".
			holder.price.setText("面议");
		} else {
			holder.price
					.setText(isNull(infor.getPrice()) ? "￥0" : "￥"
							+ infor.getPrice());
		}
		// INVISIBLE hides the original price but keeps its space, so the row layout does not
		// shift.
		if (isNull(infor.getOldprice())) {
			holder.oldprice.setVisibility(View.INVISIBLE);
		} else {
			holder.oldprice.setVisibility(View.VISIBLE);
			holder.oldprice
					.setText(isNull(infor.getOldprice()) ? "￥0" : "￥"
							+ infor.getOldprice());
		}
		// 所在区域
		holder.count.setText(infor.getSec_hand_district());
		// 详情和OnClickLisnter
		convertView.setTag(R.id.button, infor);
		// The listener reads the item from the view tag at click time, and setdata resets that tag
		// on every bind, so a reused row opens the item it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v
						.getTag(R.id.button);
				Intent it = new Intent(mContext, PickUpDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	private void findview(ViewHolder holder, View convertView) {
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
		holder.name = (TextView) convertView.findViewById(R.id.textview_0);
		holder.description = (TextView) convertView
				.findViewById(R.id.linearlayout);
		holder.price = (TextView) convertView.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) convertView.findViewById(R.id.textview_3);
		holder.count = (TextView) convertView.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;// 价格
		TextView oldprice;// 原先价格
		TextView count;// 所在区域
	}
}
