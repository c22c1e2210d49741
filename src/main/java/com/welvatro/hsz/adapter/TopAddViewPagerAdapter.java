/*
 * Supplies BaseImagePagerAdapter with each ad's image URL and handles taps by opening
 * ShowInternetPageActivity with the ad's name and url.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.welvatro.hsz.activity.ShowInternetPageActivity;
import com.welvatro.hsz.module.AddListInfor;

/**
 * 首页顶部广告轮播：点有链接的广告打开网页
 */
public class TopAddViewPagerAdapter extends BaseImagePagerAdapter<AddListInfor> {

	public TopAddViewPagerAdapter(Context mContext, ArrayList<AddListInfor> infors, RelativeLayout layout) {
		super(mContext, infors, layout);
	}

	@Override
	protected String getImageUrl(AddListInfor infor) {
		return infor.getImgurl();
	}

	@Override
	protected void onImageClick(AddListInfor infor) {
		String url = infor.getUrl();
		// Ads whose url is null or blank do nothing on tap; e.g. a url of only spaces is ignored.
		if (url == null || url.trim().length() == 0)
			return;
		Intent it = new Intent(mContext, ShowInternetPageActivity.class);
		it.putExtra("name", infor.getName());
		it.putExtra("path", url);
		mContext.startActivity(it);
	}
}
