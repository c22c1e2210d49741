/*
 * Filter drop-down of categories: each row shows the category's name and keeps the default
 * unticked look.
 */
package com.welvatro.hsz.view;

import android.app.Activity;

import com.welvatro.hsz.module.TypeInfor;

/**
 * 分类筛选下拉列表
 */
public class HuodongPopupMenu extends FilterPopupMenu<TypeInfor> {

	public HuodongPopupMenu(Activity activity) {
		super(activity);
	}

	@Override
	protected String getName(TypeInfor item) {
		return item.getName();
	}
}
