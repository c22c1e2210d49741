/*
 * Sort and price drop-down: each row shows the item's name field and is ticked and highlighted
 * when its checked field is true.
 */
package com.welvatro.hsz.view;

import android.app.Activity;

import com.welvatro.hsz.module.PopItem;

/**
 * 排序（推荐）与价格筛选下拉列表：选中的一项打勾
 */
public class TuiJianPopupMenu extends FilterPopupMenu<PopItem> {

	public TuiJianPopupMenu(Activity activity) {
		super(activity);
	}

	@Override
	protected String getName(PopItem item) {
		return item.name;
	}

	@Override
	protected boolean isChecked(PopItem item) {
		return item.checked;
	}
}
