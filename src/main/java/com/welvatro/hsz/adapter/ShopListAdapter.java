/*
 * Lists shops with an image, name, price tag, star rating and distance from the given coordinates.
 * Tapping a row opens FoodGoodsDetailInforActivity with the shop's id, tpltype and tplid. Row
 * views are recycled through a holder stored under R.id.TAG, and each row's shop is stored under
 * R.id.button for the click handler. Images are queued on the list view by position. A null or
 * empty list shows one empty row from getEmptyView.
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
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.module.ShopListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ShopListAdapter extends HemaAdapter {

	private ArrayList<ShopListInfor> shops;
	/**
	 * The user's coordinates as text; an isNull value or "0" means unknown, and the distance is
	 * then not computed.
	 */
	private String lat;
	private String lng;

	/**
	 * The list view that runs the image loads queued in setdata.
	 */
	private XtomListView mListView;

	public ShopListAdapter(Context mContext, ArrayList<ShopListInfor> shops,
			String lat, String lng, XtomListView mListView) {
		super(mContext);
		this.shops = shops;
		this.lat = lat;
		this.lng = lng;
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
					R.layout.listitem_foodshop, null);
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
		// A tag name that passes isNull shows "￥0"; otherwise the tag name follows the currency
		// sign.
		holder.price.setText(isNull(infor.getTagname()) ? "￥0" : "￥"
				+ infor.getTagname());
		String level = infor.getReplycount();
		String score = infor.getScore();
		// Reply count and score together choose the five star images.
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, level, score);

		// All four coordinates must be present and not "0"; otherwise a fixed unknown label is
		// shown.
		if (!isNull(lat) && !"0".equals(lat) && !isNull(lng)
				&& !"0".equals(lng) && !isNull(infor.getLat())
				&& !"0".equals(infor.getLat())
				&& !isNull(infor.getLng())
				&& !"0".equals(infor.getLng())) {
			double lat1 = Double.parseDouble(lat);
			double lng1 = Double.parseDouble(lng);
			double lat2 = Double.parseDouble(infor.getLat());
			double lng2 = Double.parseDouble(infor.getLng());
			// Truncates to two decimals rather than rounding, e.g. 3.4567 → 345.67 → 345 → 3.45,
			// shown as "3.45km".
			double r = (int) (BaseUtil.GetDistance(lat1, lng1, lat2, lng2) * 100) / 100.0;
			holder.distance.setText(r + "km");
		} else {
			holder.distance.setText("未知");
		}

		// The shop is kept on the view, so a recycled row opens the shop it currently shows.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopListInfor infor = (ShopListInfor) v.getTag(R.id.button);
				Intent it = new Intent(mContext,
						FoodGoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				it.putExtra("tpltype", infor.getTpltype());
				it.putExtra("tplid", infor.getTplid());
				mContext.startActivity(it);
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.distance = (TextView) view.findViewById(R.id.textview_4);
	}

	/**
	 * Caches one row's child views.
	 */
	private static class ViewHolder {
		ImageView imageView, star_0, star_1, star_2, star_3, star_4;
		TextView name, price, distance;
	}
}
