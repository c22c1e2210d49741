// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.showlargepic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 左右翻看大图。extras："urllist"（ArrayList&lt;String&gt;图片网址），"position"（起始下标）。点图片关闭
 */
public class ShowLargePicActivity extends Activity {
	private ArrayList<String> urls;
	private XtomImageWorker imageWorker;
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("urllist");
		if (urls == null)
			urls = new ArrayList<String>();
		int position = getIntent().getIntExtra("position", 0);
		imageWorker = new XtomImageWorker(this);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager);
		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		indexView.setPadding(pad, pad, pad, pad);
		root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PicAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		if (position > 0 && position < urls.size())
			pager.setCurrentItem(position);
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		indexView.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowLargePicActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView);
			try {
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(urls.get(position)),
						ShowLargePicActivity.this));
			} catch (MalformedURLException e) {
				// 网址无效时留空
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
