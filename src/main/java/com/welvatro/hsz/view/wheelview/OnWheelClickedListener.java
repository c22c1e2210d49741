package com.welvatro.hsz.view.wheelview;

/**
 * WheelView点击事件监听器
 */
public interface OnWheelClickedListener {
	/**
	 * WheelView项目点击事件
	 * 
	 * @param wheel
	 *            WheelView
	 * @param itemIndex
	 *            点击项目的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
