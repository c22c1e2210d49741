/*
 * Lists goods as rows showing an image, name, content, price, struck-through old price and sold
 * count. Each row's tag holds its good. A row tap reads that good and opens a detail screen chosen
 * by its template type. There is no header row, so list positions map straight to goods indexes.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class GoodsAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	private XtomListView mListView;

	public GoodsAdapter(Context mContext, ArrayList<GoodsListInfor> goods,
			XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
	}

	/**
	 * True for a null or empty list; getView then returns only the empty view.
	 */
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	public int getCount() {
		// An empty list still yields one row for the empty view; otherwise there is one row per
		// good.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// The holder is made once per inflated view and kept under R.id.TAG, so recycled views
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsListInfor infor = goods.get(position);
		setdata(infor, holder, convertView, position);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;
		TextView count;
	}

	private void setdata(GoodsListInfor infor, ViewHolder holder, View view,
			int position) {
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// The image task is keyed by list position; a malformed URL shows the default image.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());

		// A blank price shows "￥0"; a price of "12" shows "￥12". The old price and sold count fall
		// back to zero the same way.
		holder.price.setText(isNull(infor.getPrice()) ? "￥0" : "￥"
				+ infor.getPrice());
		holder.oldprice.setText(isNull(infor.getOldprice()) ? "￥0" : "￥"
				+ infor.getOldprice());
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.count
				.setText("已售" + (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));

		// The click handler reads the good from this tag, so a recycled row opens the item it last
		// showed.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.button);
				String tpltype = infor.getTpltype();
				// "4" opens the person detail, "6" the pickup detail, and "9" the food shop
				// screen. "9" passes the shop id plus tpltype and tplid instead of the goods id.
				// Any other value, null included, opens the general goods detail.
				if ("4".equals(tpltype)) {
					Intent it = new Intent(mContext,
							GoodsPersonDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				} else if ("6".equals(tpltype)) {
					Intent it = new Intent(mContext,
							PickUpDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				} else if ("9".equals(tpltype)) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getShop_id());
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * The description lookup uses the linearlayout id, and the sold count uses textview_4.
	 */
	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

}
