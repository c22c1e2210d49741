// Stands in for the AMap map SDK (com.amap.api.maps), which can't be had: nothing is drawn.
package com.amap.api.maps.model;

import java.util.List;

/**
 * 地图上的标记：位置、标题、附带的对象和信息窗的状态
 */
public class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;
	private Object object;
	private boolean infoWindowShown;

	/** 由AMap.addMarker创建，owner是地图的标记表 */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** 同一时间只显示一个信息窗 */
	public void showInfoWindow() {
		for (Marker m : owner) {
			m.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		owner.remove(this);
	}
}
