/*
 * Reuses AddImageAdapter for shipment photos and sends add-cell taps to
 * FahuoActivity.showImageWay.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.View;

import com.welvatro.hsz.activity.FahuoActivity;

/**
 * 帮帮跑发货的物品图片：与评价的图片（AddImageAdapter）相同，只是添加格调用发货界面的showImageWay
 */
public class FahuoImageAdapter extends AddImageAdapter {

	public FahuoImageAdapter(Activity mContext, View rootView, ArrayList<String> images) {
		// null is passed as the type.
		super(mContext, rootView, images, null);
	}

	/**
	 * mContext must be a FahuoActivity, or the cast throws when the add cell is tapped.
	 */
	@Override
	protected void showImageWay() {
		((FahuoActivity) mContext).showImageWay();
	}
}
