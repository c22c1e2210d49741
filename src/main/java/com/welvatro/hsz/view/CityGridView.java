/*
 * Changes only measurement; adapter, layout and click handling stay GridView's own.
 */
package com.welvatro.hsz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动的父视图里的表格：高度按全部行计算，不自己滚动
 */
public class CityGridView extends GridView {

	public CityGridView(Context context) {
		super(context);
	}

	public CityGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// it can carry, and AT_MOST lets every row be measured.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
