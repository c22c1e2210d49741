/*
 * Feeds a wheel view with the names from a VillageTypeInfor list, one centered TextView per index.
 * Observers are kept in a DataSetObservable, but nothing here calls notifyChanged. A null list
 * counts as zero items.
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

import com.welvatro.hsz.module.VillageTypeInfor;
import com.welvatro.hsz.view.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮上的楼栋、单元或房号名称
 */
public class Time2ListAdapter implements WheelViewAdapter {
	private Context mContext;
	private ArrayList<VillageTypeInfor> infors;
	private DataSetObservable observable = new DataSetObservable();

	public Time2ListAdapter(Context mContext, ArrayList<VillageTypeInfor> infors) {
		this.mContext = mContext;
		this.infors = infors;
	}

	@Override
	public int getItemsCount() {
		return infors == null ? 0 : infors.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is a TextView, otherwise a new one is made;
		// styling is applied again either way.
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(infors.get(index).getName());
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty slots are blank Views, reused when one is passed in.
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
