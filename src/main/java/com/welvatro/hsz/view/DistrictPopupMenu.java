/*
 * Filter drop-down of districts: each row shows the district's name, and no row is ever ticked
 * because isChecked keeps its default.
 */
package com.welvatro.hsz.view;

import android.app.Activity;

import com.welvatro.hsz.module.DistrictInfor;

/**
 * 区域筛选下拉列表
 */
public class DistrictPopupMenu extends FilterPopupMenu<DistrictInfor> {

	public DistrictPopupMenu(Activity activity) {
		super(activity);
	}

	@Override
	protected String getName(DistrictInfor item) {
		return item.getName();
	}
}
