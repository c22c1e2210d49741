/*
 * Shows a list of shops as rows, each with an image, name, price, star rating and a tap action.
 * getView inflates listitem_foodshop once per recycled row and caches its child views in a
 * ViewHolder stored on the view. setdata then fills those views from the shop at that position. It
 * also registers a click listener that opens ShopDetailInforActivity for that shop. A null or
 * empty list still yields one row, which is the empty placeholder from getEmptyView.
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
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ShopVisitListAdapter extends HemaAdapter {
	/**
	 * Only the reference is stored, so changes the caller makes to this list appear after the
	 * adapter is notified.
	 */
	private ArrayList<ShopDetailInfor> shops;
	private XtomListView mListView;

	public ShopVisitListAdapter(Context mContext,
			ArrayList<ShopDetailInfor> shops, XtomListView mListView) {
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
		// Reports one row for a null or empty list so that getView can return the placeholder; for
		// example 0 shops gives 1 and 3 shops give 3.
		return (shops == null || shops.size() == 0) ? 1 : shops.size();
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
					R.layout.listitem_foodshop, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			// The holder goes under R.id.TAG so that the R.id.button tag stays free for the shop
			// bound in setdata.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		ShopDetailInfor shop = shops.get(position);
		setdata(shop, holder, convertView, position);
		return convertView;
	}

	private void setdata(ShopDetailInfor infor, ViewHolder holder, View view,
			int position) {
		try {
			// A malformed image URL throws here and falls back to the default drawable instead of
			// queuing a load.
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// The image download is handed to the list, registered under this row's position.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.price
				.setText((isNull(infor.getContent())) ? "￥0" : "￥"
						+ infor.getContent());
		String level = infor.getReplycount();
		String score = infor.getScore();
		// The reply count and the score strings go to BaseUtil.transScore, which sets the five
		// star image views.
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, level, score);
		holder.distance.setVisibility(View.GONE);
		// The shop is stored on the row and read back inside onClick, so a recycled row opens the
		// shop it shows now.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopDetailInfor infor = (ShopDetailInfor) v
						.getTag(R.id.button);
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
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

	private static class ViewHolder {
		public ImageView imageView, star_0, star_1, star_2, star_3, star_4;
		public TextView name, price, distance;
	}
	
	
}
