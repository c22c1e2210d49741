/*
 * Splits a list of ModuleInfor items into ViewPager pages of eight. Each page is a CityGridView
 * from the viewpager_gridview layout, backed by a TypeGridViewAdapter over that page's slice. The
 * constructor fills the radio group found in the given view with one unclickable indicator button
 * per page, with the first one checked. If there are fewer than two pages, it hides the group
 * instead. Created pages are added to the container at their own index and never removed, because
 * destroyItem does nothing, so instantiateItem returns the existing child when one is already
 * there.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.view.CityGridView;

import java.util.ArrayList;

public class TypeViewPagerAdapter extends PagerAdapter{
	protected Context mContext;
	private BaseFragmentActivity mActivity;
	private ArrayList<ModuleInfor> infors;
	private RadioGroup mIndicator;
	private View view;
	private int size;
	public void setInfors(ArrayList<ModuleInfor> infors) {
		this.infors = infors;
	}

	public TypeViewPagerAdapter(Context mContext,
			ArrayList<ModuleInfor> infors,View view,BaseFragmentActivity mActivity) {
		super();
		this.mContext = mContext;
		this.infors = infors;
		this.view = view;
		this.mActivity = mActivity;
		init();
	}

	private void init(){
		// Width in pixels of the indicator bitmap, used for both the button width and height; the
		// drawable must be a BitmapDrawable or the cast fails.
		size = ((BitmapDrawable) mContext.getResources().getDrawable(
				R.drawable.indicator_show_s)).getBitmap().getWidth();
		mIndicator = (RadioGroup) view.findViewById(R.id.radiogroup);
		mIndicator.removeAllViews();
		// getCount reads infors, so init must run after the constructor has assigned it.
		if(getCount() > 1){
			for(int i = 0 ; i < getCount() ; i++){
				RadioButton button = new RadioButton(mContext);
				button.setButtonDrawable(R.drawable.indicator_show);
				// Ids run from 0 to the page count minus one, so a page index maps straight to its
				// button id in the group.
				button.setId(i);
				button.setClickable(false);
				// the last indicator gets no trailing spacing
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						(i == getCount() - 1) ? size : size *2,
						size);
				button.setLayoutParams(params2);
				if(i ==0 ){
					button.setChecked(true);
				}
				mIndicator.addView(button);
			}
		}else{
			mIndicator.setVisibility(View.INVISIBLE);
		}
	}
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (infors == null || infors.size() == 0) {
			count = 0;
		} else {
			// Ceiling of the size over eight: 17 items give a = 2 and b = 1, so 3 pages; 16 items
			// give 2 pages; 5 items give a = 0 and b = 5, so 1 page.
			int a = infors.size() / 8;
			int b = infors.size() % 8;
			if (a == 0) {
				count = b > 0 ? 1 : 0;
			} else {
				count = (b == 0) ? a : (a + 1);
			}
		}
		return count;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its own root view, as returned by instantiateItem.
		return arg0 == arg1;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.viewpager_gridview, null);
		// A child already at this index is reused, and the freshly inflated view is dropped.
		if (container.getChildAt(position) == null) {
			CityGridView gridView = (CityGridView) mView
					.findViewById(R.id.gridview);
			TypeGridViewAdapter adapter = (TypeGridViewAdapter) gridView
					.getAdapter();
			if (adapter == null) {
				// A single page gets the whole list without slicing.
				if (getCount() == 1) {
					TypeGridViewAdapter adapter1 = new TypeGridViewAdapter(
							mContext, infors, mActivity);
					gridView.setAdapter(adapter1);
				} else {
					ArrayList<ModuleInfor> t = new ArrayList<ModuleInfor>();
					// Page p takes indices 8p to 8p+7, clipped to the list end: with 17 items,
					// page 2 has min 16 and max 23, so it takes only index 16.
					int min = position * 8;
					int max = position * 8 + 7;
					if (max < infors.size()) {
						for (int i = min; i <= max; i++) {
							t.add(infors.get(i));
						}
					} else {
						for (int i = min; i < infors.size(); i++) {
							t.add(infors.get(i));
						}
					}
					adapter = new TypeGridViewAdapter(mContext, t,
							mActivity);
					gridView.setAdapter(adapter);
				}
			} else {
				adapter.notifyDataSetChanged();
			}
			// Adding the view at index position is what lets the getChildAt check above find this
			// page again.
			container.addView(mView, position);
		} else {
			mView = container.getChildAt(position);
		}
		return mView;
	}
	
	public ViewGroup getIndicator(){
		return mIndicator;
	}
	
}
