/*
 * Binds a list of person-type goods records into list rows. Each row shows an image, a name, a
 * price and the distance from a fixed coordinate, and a tap opens a detail screen with the
 * record's id. When the list is null or empty, getCount reports one row and getView returns the
 * inherited empty view in its place. Rows are recycled through a ViewHolder stored under R.id.TAG,
 * and setGoodsData rebinds every field on each call because a recycled row still carries the
 * previous record's content.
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
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.module.GoodsPersonListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class GoodsPersonListAdapter extends HemaAdapter {
	private ArrayList<GoodsPersonListInfor> infors;
	/**
	 * Reference longitude and latitude, fixed at construction, that every row's distance is
	 * measured from.
	 */
	private double lng;
	private double lat;
	/**
	 * List view that receives the image load tasks, keyed by row position.
	 */
	private XtomListView mListView;
	public GoodsPersonListAdapter(Context mContext,
			ArrayList<GoodsPersonListInfor> infors ,double lng ,double lat,XtomListView mListView) {
		super(mContext);
		this.infors=infors;
		this.lng = lng;
		this.lat =lat;
		this.mListView = mListView;
	}
	@Override
	public boolean isEmpty() {
		return infors==null||infors.size()==0;
	}

	@Override
	public int getCount() {
		// One row is reported for an empty list so the placeholder can be shown: 0 records give 1
		// row, and 5 records give 5 rows.
		return infors == null || infors.size() == 0 ? 1 : infors.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			convertView = getEmptyView(parent);
		} else {
			ViewHolder holder = null;
			// A holder is created only for a freshly inflated row; a recycled row hands back the
			// holder tagged on it earlier.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_typeperson1, null);
				holder = new ViewHolder();
				findview(holder,convertView);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			GoodsPersonListInfor infor = infors.get(position);
			setGoodsData(holder,infor,convertView,position);
			}
		return convertView;
	}
	private void setGoodsData(ViewHolder holder, GoodsPersonListInfor infor,View view,int position) {
		
		try {
			// A malformed image URL skips the load entirely and shows the default drawable
			// instead.
			URL url = new URL(infor.getImgurl());
			XtomImageTask imageTask = new XtomImageTask(holder.imageView, url,
					mContext);
			// Slot 0 is used because each row has only one image.
			mListView.addTask(position, 0, imageTask);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(infor.getName());
		// A missing price is shown as "￥0.0"; otherwise the currency sign is prefixed to the raw
		// string.
		holder.text_price.setText(isNull(infor.getPrice()) ? "￥0.0" : "￥"+infor.getPrice());
		
		// Both item coordinates must be numeric strings, because Double.parseDouble throws on null
		// or non-numeric text. The distance runs from the adapter's lat/lng to the item's, and is
		// passed through its string form into a float for BaseUtil.transDistance.
		double lat0 = Double.parseDouble(infor.getLat());
		double lng0 = Double.parseDouble(infor.getLng());
		double distance = BaseUtil.GetDistance(lat, lng, lat0, lng0);
		float dis = Float.parseFloat(String.valueOf(distance));
		holder.text_distance.setText(BaseUtil.transDistance(dis));
		// The record is stored on the row so the click listener reads whatever record is currently
		// bound, not one captured at an earlier bind of a recycled row.
		view.setTag(R.id.kind_10, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsPersonListInfor infor = (GoodsPersonListInfor) v.getTag(R.id.kind_10);
				Intent it = new Intent(mContext,GoodsPersonDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}
	private void findview(ViewHolder holder, View view) {
		holder.imageView = (ImageView) view
				.findViewById(R.id.imageview);
		holder.text_name = (TextView) view
				.findViewById(R.id.textview_0);
		holder.text_price = (TextView) view
				.findViewById(R.id.textview_1);
		holder.text_distance = (TextView) view.findViewById(R.id.textview_3);
	}
	private static class ViewHolder {
		ImageView imageView;
		TextView text_name;
		TextView text_price;
		TextView text_distance;
	}
}
