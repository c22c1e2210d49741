/*
 * Supplies the people variant of the shaken-location list: its title, its empty text, CLIENT_LIST
 * as the request kind it reacts to, and an adapter built with the shaken coordinates.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.adapter.NearUserAdapter;
import com.welvatro.hsz.module.User;

import xtom.frame.view.XtomListView;

/**
 * 摇一摇的用户：摇到的位置附近的人，由近到远，点击查看个人主页
 */
public class NearUserActivity extends NearListActivity<User> {

	@Override
	protected String getTitleText() {
		return "附近的人";
	}

	@Override
	protected String getEmptyText() {
		return "抱歉，附近没有用户";
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.CLIENT_LIST;
	}

	@Override
	protected void requestList(String token, int page) {
		// Sends longitude before latitude, both as strings, along with the page number and the
		// token, which may be empty.
		getNetWorker().clientList(token, String.valueOf(lng), String.valueOf(lat), page);
	}

	@Override
	protected HemaAdapter newAdapter(ArrayList<User> infors, XtomListView listView) {
		return new NearUserAdapter(mContext, infors, lng, lat, listView);
	}
}
