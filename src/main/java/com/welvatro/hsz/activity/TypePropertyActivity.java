/*
 * Lists property notices in pages using the logged-in user's token, matched by
 * PROPERTY_NOTICE_LIST. Rows are drawn by TypePropertyAdpter, which receives the shared infors
 * list.
 */
package com.welvatro.hsz.activity;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.TypePropertyAdpter;
import com.welvatro.hsz.module.PropertyNoticeInfor;

import xtom.frame.view.XtomListView;

/**
 * 物业：房屋和车位缴费入口，下面是本小区的物业通知
 */
public class TypePropertyActivity extends PageListActivity<PropertyNoticeInfor> {
	private String typeName;

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
	}

	@Override
	protected String getTitleText() {
		return typeName;
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.PROPERTY_NOTICE_LIST;
	}

	@Override
	protected void requestList(int page) {
		// This requires a logged-in user, because getUser_2() is dereferenced without a check.
		String token = hm_lshApplication.getInstance().getUser_2().getToken();
		getNetWorker().propertyNoticeList(token, page);
	}

	@Override
	protected HemaAdapter newAdapter(XtomListView listView) {
		// 第一行总是缴费入口，没有通知时也不显示空提示
		return new TypePropertyAdpter(mContext, infors);
	}
}
