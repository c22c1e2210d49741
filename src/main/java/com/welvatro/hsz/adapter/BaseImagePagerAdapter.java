/*
 * Drives an image carousel in which each page is one ImageView loaded from the URL that a subclass
 * extracts from each item. The constructor finds the RadioGroup in the given layout, or adds one
 * at the bottom centre, and fills it with one dot per page. setInfors swaps the data and rebuilds
 * the dots. Returning POSITION_NONE makes the pager rebuild every page when the data changes.
 */
package com.welvatro.hsz.adapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvatro.hsz.R;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 图片轮播的适配器：每页一张图片（网址由子类从一项里取出），
 * 传入的RelativeLayout里的RadioGroup（@id/radiogroup，没有时新建一个放在底部居中）作页码指示，
 * 每页一个圆点，只有一页或没有时隐藏
 */
public abstract class BaseImagePagerAdapter<T> extends PagerAdapter {
	protected Context mContext;
	private ArrayList<T> infors;
	private RadioGroup mIndicator;
	private XtomImageWorker imageWorker;

	public BaseImagePagerAdapter(Context mContext, ArrayList<T> infors, RelativeLayout layout) {
		this.mContext = mContext;
		this.infors = infors;
		imageWorker = new XtomImageWorker(mContext);
		mIndicator = (RadioGroup) layout.findViewById(R.id.radiogroup);
		if (mIndicator == null) {
			mIndicator = new RadioGroup(mContext);
			mIndicator.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(mIndicator, params);
		}
		// This must run after mIndicator is resolved, since it clears and refills that group.
		initIndicator();
	}

	/** 一项的图片网址 */
	protected abstract String getImageUrl(T infor);

	/** 点了一页的图片；默认不处理 */
	protected void onImageClick(T infor) {
	}

	public void setInfors(ArrayList<T> infors) {
		this.infors = infors;
		initIndicator();
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}

	private void initIndicator() {
		// The dot size comes from the pixel width of the indicator bitmap, and the cast requires
		// that drawable to be a bitmap.
		int size = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.indicator_show_s))
				.getBitmap().getWidth();
		mIndicator.removeAllViews();
		int count = getCount();
		// With 0 or 1 items the dots are hidden; INVISIBLE keeps the space they take.
		if (count > 1) {
			mIndicator.setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				RadioButton button = new RadioButton(mContext);
				button.setButtonDrawable(R.drawable.indicator_show);
				button.setClickable(false);
				// Every dot except the last is twice as wide, which leaves a gap. For example,
				// size 10 with 3 pages gives widths 20, 20 and 10.
				button.setLayoutParams(new LinearLayout.LayoutParams(i == count - 1 ? size : size * 2, size));
				mIndicator.addView(button);
				// Only the first dot is checked here; moving the check on page changes is left to
				// the holder of getIndicator().
				if (i == 0)
					button.setChecked(true);
			}
		} else {
			mIndicator.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		return infors == null ? 0 : infors.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据换过后全部重建
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final T infor = infors.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.default_image_big);
		try {
			// If the URL is malformed, the placeholder set above stays in place.
			URL url = new URL(getImageUrl(infor));
			imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			// 网址不对：显示默认图片
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick(infor);
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The view itself is the page key, which isViewFromObject matches by identity.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
