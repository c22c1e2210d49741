package com.welvatro.hsz;

public class MConstant {

	/**图片圆角半径大小**/
	public static final float ROUNDPX = 10;
	/**
	 * 90*1000*1000 is int arithmetic giving 90,000,000, then widened to float.
	 */
	public static final float ROUNDPX1 = 90*1000*1000;// 即半圆
}
