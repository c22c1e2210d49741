/*
 * Adds timed paging to ViewPager with one Runnable posted on the main-thread Handler. setAdapter
 * starts it, touches and detaching pause it, and the auto flag decides whether it may run again.
 */
package com.welvatro.hsz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager：设置了适配器后每隔几秒翻到下一页（最后一页后回到第一页），
 * 手指按住时暂停，stopNext()后不再翻页
 */
public class AutoChangeViewPager extends ViewPager {
	private static final long INTERVAL = 4000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean auto;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!auto || adapter == null)
				return;
			int count = adapter.getCount();
			// With three pages, item 2 moves to (2+1)%3 = 0. With one page or none nothing moves,
			// but the timer keeps running.
			if (count > 1)
				setCurrentItem((getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoChangeViewPager(Context context) {
		super(context);
	}

	public AutoChangeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// This also sets auto back to true after an earlier stopNext.
		startNext();
	}

	private void startNext() {
		auto = true;
		// Removing first keeps at most one pending post, so repeated starts never speed up paging.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	/** 停止自动翻页 */
	public void stopNext() {
		auto = false;
		handler.removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (auto) {
			handler.removeCallbacks(next);
			int action = ev.getAction();
			// Any touch cancels the pending page turn. It is scheduled again a full interval after
			// the finger lifts or the gesture is cancelled.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				handler.postDelayed(next, INTERVAL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (auto) {
			handler.removeCallbacks(next);
			handler.postDelayed(next, INTERVAL);
		}
	}
}
