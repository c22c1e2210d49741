/*
 * Shows one goods item per row with a rounded image, a name, a price and the distance from a
 * location kept as strings. A tap opens a detail screen chosen by the item's tpltype. A null or
 * empty list gives one row holding the inherited empty view. Rows are recycled through a
 * ViewHolder tagged under R.id.TAG, and setdata rebinds every field on each call.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.BaseUtil;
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

public class GoodsShangMenAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Reference coordinates kept as strings and parsed on every bind; if either is null or empty,
	 * every row's distance stays blank.
	 */
	private String lng;
	private String lat;
	private XtomListView mListView;
	
	public GoodsShangMenAdapter(Context mContext,
			ArrayList<GoodsListInfor> goods , String lng , String lat,XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		return goods == null || goods.size() == 0 ? 1 : goods.size();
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
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_good1, null);
					holder = new ViewHolder();
					 findview(convertView,holder);
					convertView.setTag(R.id.TAG, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.TAG);
				}
				GoodsListInfor infor = goods.get(position);
				setdata(infor,holder,convertView,position);
				}
		return convertView;
	}

		private void setdata(GoodsListInfor infor,ViewHolder holder,View view,int position) {
		try {
			URL url = new URL(infor.getImgurl());
			// The corner radius is set before any load is started for this view.
			holder.imageView.setCornerRadius(5.0F);
			XtomImageTask imageTask = new XtomImageTask(holder.imageView, url,
					mContext);
			// The image is requested twice: once through the list view keyed to this row's
			// position, and once through the hosting activity's imageWorker. The cast requires the
			// adapter's context to be a BaseFragmentActivity, or it throws ClassCastException.
			mListView.addTask(position, 0, imageTask);
			((BaseFragmentActivity)mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView, url,
					mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// A missing price shows as "￥0"; otherwise the currency sign is prefixed to the raw
		// string.
		holder.price.setText("￥"+(isNull(infor.getPrice())?"0":infor.getPrice()));
		// Both the adapter's coordinates and the item's are parsed on every bind. Without a
		// location fix (or the item's position) the distance is left blank.
		if (isNull(lat) || isNull(lng) || isNull(infor.getLat()) || isNull(infor.getLng()))
			holder.count.setText("");
		else {
		double la = Double.parseDouble(lat);
		double ln = Double.parseDouble(lng);
		double la1 = Double.parseDouble(infor.getLat());
		double ln1 = Double.parseDouble(infor.getLng());
		double distance = BaseUtil.GetDistance(la, ln, la1, ln1);
		// The double distance reaches BaseUtil.transDistance as a float parsed from its string
		// form.
		float dis = Float.parseFloat(String.valueOf(distance));
		holder.count.setText(BaseUtil.transDistance(dis));
		}
		// The record is tagged under R.id.button so the listener reads the currently bound record
		// of a recycled row.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.button);
				String tpltype = infor.getTpltype();
				// "4", "6" and "9" route as in the search adapter; every other tpltype, null
				// included, opens the generic detail with only the id, without a flag extra.
				if("4".equals(tpltype)){
					Intent it = new Intent(mContext,GoodsPersonDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}else if("6".equals(tpltype)){
					Intent it = new Intent(mContext,PickUpDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}else if("9".equals(tpltype)){
					Intent it = new Intent(mContext,FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getShop_id());
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext,GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
		
	}

	private void findview(View view,ViewHolder holder) {
		holder.imageView = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		RoundedImageView imageView;
		TextView name;
		TextView price;
		TextView count;
	}

}
