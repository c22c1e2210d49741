/*
 * Shows a list of shops with an image, name, tag text and star rating, using the same holder
 * recycling, empty row and per-position image queue as the food shop list, but with no distance.
 * The row checkbox from the layout is always hidden. A tap routes by tpltype, to
 * FoodGoodsDetailInforActivity or ShopDetailInforActivity.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.module.ShopListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ShopSearchListAdapter extends HemaAdapter {

	private ArrayList<ShopListInfor> shops;

	/**
	 * The list view that runs the image loads queued in setdata.
	 */
	private XtomListView mListView;

	public ShopSearchListAdapter(Context mContext,
			ArrayList<ShopListInfor> shops, XtomListView mListView) {
		super(mContext);
		this.shops = shops;
		this.mListView = mListView;
	}

	@Override
	public boolean isEmpty() {
		return shops == null || shops.size() == 0;
	}

	@Override
	public int getCount() {
		// Reports one row when empty so the empty view has a slot.
		return shops == null || shops.size() == 0 ? 1 : shops.size();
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
		ViewHolder holder;
		// Inflates and binds the holder only for a new view; a recycled view reuses its stored
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cangshop, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		final ShopListInfor infor = shops.get(position);
		setdata(infor, holder, convertView, position);
		return convertView;
	}

	private void setdata(ShopListInfor infor, ViewHolder holder, View view,
			final int position) {
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// The load is registered with the list under the row position and index 0.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// The tag name is shown as is, with no currency sign and no default for a missing value.
		holder.price.setText(infor.getTagname());
		String level = infor.getReplycount();
		String score = infor.getScore();
		// Reply count and score together choose the five star images.
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, level, score);
		// The checkbox is always hidden in this list.
		holder.checkBox.setVisibility(View.GONE);
		// The shop is kept on the view, so a recycled row opens the shop it currently shows.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopListInfor infor = (ShopListInfor) v.getTag(R.id.button);
				// A food shop ("9") opens its menu with tpltype and tplid, as the food shop list
				// does; any other shop opens its shop page.
				if ("9".equals(infor.getTpltype())) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("tpltype", infor.getTpltype());
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							ShopDetailInforActivity.class);
					// Only the id is passed to the shop page.
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		// The checkbox sits under the id imageview_5 in this layout.
		holder.checkBox = (CheckBox) view.findViewById(R.id.imageview_5);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
	}

	/**
	 * Caches one row's child views, including the hidden checkbox.
	 */
	private static class ViewHolder {
		CheckBox checkBox;
		ImageView imageView, star_0, star_1, star_2, star_3, star_4;
		TextView name, price;
	}
}
