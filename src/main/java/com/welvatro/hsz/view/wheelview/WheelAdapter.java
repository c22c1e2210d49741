package com.welvatro.hsz.view.wheelview;

/**
 * 滚轮Adapter
 */
public interface WheelAdapter {
	/**
	 * 获取String值
	 * 
	 * @param index
	 *            索引 0 to {@link #getItemsCount()}
	 *            <p>
	 * @return String
	 */
	String getItem(int index);

	/**
	 * 获取条目数目
	 * 
	 * @return Integer
	 */
	int getItemsCount();

	/**
	 * 获得最大长度值
	 * 
	 * @return Integer
	 */
	int getMaximumLength();
}
