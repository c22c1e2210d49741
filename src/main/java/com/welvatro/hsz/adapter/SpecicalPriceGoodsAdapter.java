/*
 * Shows the subcategories of a category as image-and-name rows and opens TypeSpecialPriceActivity
 * with the tapped item's id. A null or empty list becomes a single empty-hint row from
 * getEmptyView. setTypes only swaps the list, so the caller has to notify the adapter afterwards.
 */
package com.welvatro.hsz.adapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.TypeSpecialPriceActivity;
import com.welvatro.hsz.module.MarkGoodsTypeInfor;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 特惠商城右侧：所选分类下的小类，点一项打开该小类的特惠商品
 */
public class SpecicalPriceGoodsAdapter extends HemaAdapter {
	private ArrayList<MarkGoodsTypeInfor> types;
	private XtomImageWorker imageWorker;

	public SpecicalPriceGoodsAdapter(Activity mContext, ArrayList<MarkGoodsTypeInfor> types) {
		super(mContext);
		this.types = types;
		imageWorker = new XtomImageWorker(mContext);
	}

	public void setTypes(ArrayList<MarkGoodsTypeInfor> types) {
		this.types = types;
	}

	@Override
	public int getCount() {
		// 没有小类时一行空提示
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		// A recycled view may be the empty-hint view, which has no R.id.imageview, so in that case
		// a fresh row is inflated.
		if (convertView == null || convertView.findViewById(R.id.imageview) == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_specialgoods,
					null);
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		// Kept final so the click listener opens the item bound at this position.
		final MarkGoodsTypeInfor type = types.get(position);
		text.setText(type.getName());
		// The placeholder is set first so a recycled row does not keep the previous item's image
		// while loading or when the URL is malformed.
		image.setImageResource(R.drawable.default_type);
		try {
			// A malformed imgurl throws MalformedURLException and leaves the placeholder showing.
			imageWorker.loadImage(new XtomImageTask(image, new URL(type.getImgurl()), mContext));
		} catch (MalformedURLException e) {
			// 没有图片时显示默认图
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TypeSpecialPriceActivity.class);
				it.putExtra("id", type.getId());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
}
