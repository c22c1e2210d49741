/*
 * Lays out exchangeable goods two per row, each cell with an image, name and score, and opens a
 * detail screen for a tapped cell. getCount halves the item count, rounding up, and setdata maps
 * row p to the items at indexes 2p and 2p+1 before setData fills both cells. Images load through
 * tasks registered on the list view by row and cell. The cell images are sized from the screen
 * width, which is read once in the constructor.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ExchangeGoodsDetailInforActivity;
import com.welvatro.hsz.module.ExchangeGoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ExchangeGoodsListAdapter extends HemaAdapter {

	/**
	 * Display width in pixels, used by setImageSize to split each row into two cells.
	 */
	private int width;
	private ArrayList<ExchangeGoodsListInfor> goods;
	private XtomListView mListView;
	
	public ExchangeGoodsListAdapter(Context mContext,
			ArrayList<ExchangeGoodsListInfor> infors,XtomListView mListView) {
		super(mContext);
		goods = infors;
		this.mListView = mListView;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (!(goods == null || goods.size() == 0))
			size = goods.size();
		// Rows needed for two items per row: 5 items give n=2 and m=1, so 3 rows; 4 items give 2
		// rows; an empty list gives 1 row for the empty view.
		int n = size / 2;
		int m = size % 2;
		if (n == 0 && m == 0) {
			n = 1;
		} else {
			if (m != 0) {
				n = n + 1;
			}
		}
		return n;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_screshoplist, null);
			ViewHolder holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		}
		setdata((ViewHolder) convertView.getTag(R.id.TAG), position);
		return convertView;
	}

	private void setdata(ViewHolder holder, int position) {
		ExchangeGoodsListInfor infor_0 = null;
		ExchangeGoodsListInfor infor_1 = null;
		// The right index is checked separately because the last row of an odd-sized list has only
		// a left item; for any row below getCount on a non-empty list, index 2p is in range, so
		// infor_0 is set.
		if (position * 2 < goods.size())
			infor_0 = goods.get(position * 2);
		if (position * 2 + 1 < goods.size())
			infor_1 = goods.get(position * 2 + 1);
		setData(holder, infor_0, infor_1, position);
	}

	private void setData(ViewHolder holder, ExchangeGoodsListInfor infor_0,
			ExchangeGoodsListInfor infor_1, int position) {

		// Missing or malformed image addresses fall back to the default image; valid ones get a
		// load task keyed by this row and cell index 0.
		if (isNull(infor_0.getImgurl())) {
			holder.image_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask task = new XtomImageTask(holder.image_0, url, mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.image_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.name_0.setText(infor_0.getName());
		// A missing score shows as "0".
		holder.price_0.setText(isNull(infor_0.getScore())?"0":infor_0.getScore());

		// With no right item, the right cell is made INVISIBLE rather than GONE, so it keeps its
		// space and the left cell stays at half width. VISIBLE is restored for recycled rows that
		// do have a right item.
		if (infor_1 == null) {
			holder.view_1.setVisibility(View.INVISIBLE);
		} else {
			holder.view_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.image_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask task = new XtomImageTask(holder.image_1, url, mContext);
					mListView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					holder.image_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.name_1.setText(infor_1.getName());
			holder.price_1.setText(isNull(infor_1.getScore())?"0":infor_1.getScore());

			// The listener reads the item from the cell's tag and passes its id as the "id" extra
			// to the detail activity.
			holder.view_1.setTag(R.id.kind_11, infor_1);
			holder.view_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExchangeGoodsListInfor infor = (ExchangeGoodsListInfor) v.getTag(R.id.kind_11);
					Intent it = new Intent(mContext,
							ExchangeGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			});
			setImageSize(holder.image_1);
		}

		holder.view_0.setTag(R.id.kind_10, infor_0);
		holder.view_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeGoodsListInfor infor = (ExchangeGoodsListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext, ExchangeGoodsDetailInforActivity.class);
				it.putExtra("id",infor.getId());
				mContext.startActivity(it);
			}
		});
		setImageSize(holder.image_0);
	}

	/**
	 * Each image takes half of the width left after three margins, with a height 20 pixels
	 * smaller: a 1080-pixel screen and a 40-pixel margin give (1080 - 120) / 2 = 480 wide and 460
	 * high.
	 */
	private void setImageSize(View imageView) {
		int d = (int) mContext.getResources().getDimensionPixelOffset(R.dimen.margin_20);
		int m  = (width-(d*3))/2;
		// These are RelativeLayout params, so the image's parent must be a RelativeLayout; new
		// params carry no layout rules, replacing any the image had.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(m, m-20));
	}

	private void findview(ViewHolder holder, View view) {
		holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
	}

	private static class ViewHolder {
		RelativeLayout view_0, view_1;
		ImageView image_0, image_1;
		TextView name_0, name_1;
		TextView price_0, price_1;

	}
}
