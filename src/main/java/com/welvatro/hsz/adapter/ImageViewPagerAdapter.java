/*
 * Uses the image-content carousel unchanged; the constructor only narrows the context to an
 * Activity.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.welvatro.hsz.module.ImageContentInfor;

/**
 * 帖子详情的图片轮播
 */
public class ImageViewPagerAdapter extends ImageContentViewPagerAdapter {

	public ImageViewPagerAdapter(Activity mContext, ArrayList<ImageContentInfor> infors, RelativeLayout layout) {
		super(mContext, infors, layout);
	}
}
