/*
 * Makes BaseImagePagerAdapter concrete for ImageContentInfor items by using each item's image URL.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvatro.hsz.module.ImageContentInfor;

/**
 * 商品、商家和服务详情顶部的图片轮播
 */
public class ImageContentViewPagerAdapter extends BaseImagePagerAdapter<ImageContentInfor> {

	public ImageContentViewPagerAdapter(Context mContext, ArrayList<ImageContentInfor> infors, RelativeLayout layout) {
		super(mContext, infors, layout);
	}

	@Override
	protected String getImageUrl(ImageContentInfor infor) {
		// A malformed value leaves the placeholder image, as handled in the base class.
		return infor.getImgurl();
	}
}
