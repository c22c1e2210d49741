package com.welvatro.hsz.view.wheelview;

/**
 * WheelView滚动监听器
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * WheelView滚动事件开始
	 * 
	 * @param wheel
	 *            WheelView
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * WheelView滚动事件结束
	 * 
	 * @param wheel
	 *            WheelView
	 */
	void onScrollingFinished(WheelView wheel);
}
