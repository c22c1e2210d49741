/*
 * Lists the neighbourhood committee notices in pages, titled by the "typeName" extra. Each page
 * request sends the current user's token with neighborhoodNoticeList, and results are matched by
 * NEIGHBORHOOD_NOTICE_LIST. Rows are drawn by NeighborhoodNoticeListAdapter over the inherited
 * infors list.
 */
package com.welvatro.hsz.activity;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.NeighborhoodNoticeListAdapter;
import com.welvatro.hsz.module.NeighborhoodNoticeInfor;

import xtom.frame.view.XtomListView;

/**
 * 居委会：本小区的居委会通知列表，点开看详情
 */
public class TypeNeighborhoodActivity extends PageListActivity<NeighborhoodNoticeInfor> {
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
		return BaseHttpInformation.NEIGHBORHOOD_NOTICE_LIST;
	}

	@Override
	protected void requestList(int page) {
		// This assumes a user is logged in, since getUser_2() is dereferenced directly.
		String token = hm_lshApplication.getInstance().getUser_2().getToken();
		getNetWorker().neighborhoodNoticeList(token, page);
	}

	@Override
	protected HemaAdapter newAdapter(XtomListView listView) {
		// The adapter is given the same infors list that the paged loader fills.
		NeighborhoodNoticeListAdapter adapter = new NeighborhoodNoticeListAdapter(mContext, infors, listView);
		adapter.setEmptyString("抱歉，目前还没有通知");
		return adapter;
	}
}
