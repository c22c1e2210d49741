/*
 * Supplies the wheel view with one centred dark-grey text item per string in times, such as "8点".
 * Recycled TextViews are restyled and reused. Empty positions get a plain View, and the observers
 * the wheel registers are held in a DataSetObservable.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hsz.view.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮上的时间（如"8点"）
 */
public class DeliveryTime2ListAdapter implements WheelViewAdapter {
	private Context mContext;
	private ArrayList<String> times;
	private DataSetObservable observable = new DataSetObservable();

	public DeliveryTime2ListAdapter(Context mContext, ArrayList<String> times) {
		this.mContext = mContext;
		this.times = times;
	}

	@Override
	public int getItemsCount() {
		// A null list counts as zero items.
		return times == null ? 0 : times.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is created.
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(times.get(index));
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(mContext);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
