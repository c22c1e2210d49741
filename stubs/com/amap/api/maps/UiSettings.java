// Stands in for the AMap map SDK (com.amap.api.maps), which can't be had: nothing is drawn.
package com.amap.api.maps;

/**
 * 地图控件的开关
 */
public class UiSettings {
	/** 没有绘制，也就没有缩放按钮可显示 */
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
