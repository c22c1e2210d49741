/*
 * Picker wheel that works without scrolling. Each change of the current index removes all children
 * and adds visibleItems fixed-height rows from the adapter, centred on the current item, with
 * empty rows past either end. The wheel takes every touch. Dragging by one full row height moves
 * the index by one, and a tap without a drag jumps to the tapped row. The registered observer
 * rebuilds the rows whenever the adapter's data changes, clamping the index to the new count.
 */
package com.welvatro.hsz.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvatro.hsz.view.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮：竖排显示当前项和上下各几项（setVisibleItems），当前项在中间；
 * 上下拖动一项的高度换一项，点上下的项也换到该项
 */
public class WheelView extends LinearLayout {
	private int visibleItems = 5;
	private int currentItem;
	private WheelViewAdapter viewAdapter;
	private int itemHeight;
	private float lastY;
	private boolean moved;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(currentItem);
		}

		@Override
		public void onInvalidated() {
			setCurrentItem(currentItem);
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Rows are a fixed 40 dp tall, converted to pixels with the screen density.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null)
			viewAdapter.unregisterDataSetObserver(observer);
		viewAdapter = adapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(observer);
		setCurrentItem(currentItem);
	}

	/** 超出范围的位置取最近的一项 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Clamped to 0..count-1. With no adapter, or an adapter with no items, the count is 0 and
		// the index becomes 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		int count = viewAdapter.getItemsCount();
		// With the default 5 rows, half is 2, so current item 3 shows rows 1 to 5. With an even
		// count such as 4, two rows sit above the centre and one below.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// A null row from the adapter becomes a blank view, so every slot keeps its height.
			if (item == null)
				item = new View(getContext());
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts every touch so child rows never consume it and this view's own handler sees
		// the whole gesture.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			moved = false;
			// Stops parent views from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			if (Math.abs(dy) >= itemHeight) {
				// Example: with 48 px rows, a 100 px downward drag gives 2 steps. The index drops
				// by 2 and lastY moves 96 px, so the 4 px remainder carries over to the next move.
				int steps = (int) (dy / itemHeight);
				setCurrentItem(currentItem - steps);
				lastY += steps * itemHeight;
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved && itemHeight > 0)
				setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
