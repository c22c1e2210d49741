/*
 * Supplies the goods variant of the shaken-location list: its title, its empty text, GOODS_LIST as
 * the request kind it reacts to, the goods request, and an adapter that is given the same
 * coordinates.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.adapter.NearGoodsAdapter;
import com.welvatro.hsz.module.GoodsListInfor;

import xtom.frame.view.XtomListView;

/**
 * 摇一摇的商品：摇到的位置附近的商品，由近到远
 */
public class NearGoodsActivity extends NearListActivity<GoodsListInfor> {

	@Override
	protected String getTitleText() {
		return "附近的商品";
	}

	@Override
	protected String getEmptyText() {
		return "抱歉，附近没有商品";
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.GOODS_LIST;
	}

	@Override
	protected void requestList(String token, int page) {
		// Coordinates go longitude first, then latitude, both as decimal strings. The fixed
		// arguments are the same for every page, and only the page number changes.
		getNetWorker().goodsList(token, "1", "0", "", "0", "0", "6", "0", "", "0",
				String.valueOf(lng), String.valueOf(lat), page);
	}

	@Override
	protected HemaAdapter newAdapter(ArrayList<GoodsListInfor> infors, XtomListView listView) {
		return new NearGoodsAdapter(mContext, infors, lng, lat, listView);
	}
}
