/*
 * Identical to ImageContentViewPagerAdapter except that the constructor accepts an Activity.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.welvatro.hsz.module.ImageContentInfor;

/**
 * 兑换商品详情的图片轮播
 */
public class ImageContentViewPagerAdapter1 extends ImageContentViewPagerAdapter {

	public ImageContentViewPagerAdapter1(Activity mContext, ArrayList<ImageContentInfor> infors, RelativeLayout layout) {
		super(mContext, infors, layout);
	}
}
