/*
 * Adds no behaviour of its own and takes each page's image from ImageContentInfor.getImgurl, like
 * its parent.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.welvatro.hsz.module.ImageContentInfor;

/**
 * 菜品详情弹框里的图片轮播
 */
public class FoodViewPagerAdapter extends ImageContentViewPagerAdapter {

	public FoodViewPagerAdapter(Activity mContext, ArrayList<ImageContentInfor> infors, RelativeLayout layout) {
		super(mContext, infors, layout);
	}
}
