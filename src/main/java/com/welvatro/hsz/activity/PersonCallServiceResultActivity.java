/*
 * Lists service providers that match the category, price range and district passed in the intent.
 * The caller's coordinates go to the adapter so it can show distances.
 */
package com.welvatro.hsz.activity;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.GoodsPersonListAdapter;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.view.XtomListView;

/**
 * 呼叫服务的结果：所选分类、价格区间内，呼叫者所在地区的服务者，显示与呼叫位置的距离
 */
public class PersonCallServiceResultActivity extends PageListActivity<GoodsPersonListInfor> {
	private String district_name;
	private String type_id;
	private String minprice;
	private String maxprice;
	/**
	 * lat and lng reach only the adapter, not the request, and each is 0 when its extra is
	 * missing.
	 */
	private double lat;
	private double lng;
	private String token = "";

	@Override
	protected void getExras() {
		district_name = mIntent.getStringExtra("district_name");
		type_id = mIntent.getStringExtra("type_id");
		minprice = mIntent.getStringExtra("minprice");
		maxprice = mIntent.getStringExtra("maxprice");
		lat = mIntent.getDoubleExtra("lat", 0);
		lng = mIntent.getDoubleExtra("lng", 0);
		// 未登录也可呼叫，token为空
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();
	}

	@Override
	protected String getTitleText() {
		return "呼叫结果";
	}

	@Override
	protected BaseHttpInformation getListInformation() {
		return BaseHttpInformation.GOODS_PERSON_LIST;
	}

	/** 排序"1"为距离最近 */
	@Override
	protected void requestList(int page) {
		// The extras are sent as received, so a missing one is passed on as null. The page number
		// is the only value that changes between calls.
		getNetWorker().goodsPersonList(token, "1", type_id, district_name, "1", minprice, maxprice, page);
	}

	@Override
	protected HemaAdapter newAdapter(XtomListView listView) {
		GoodsPersonListAdapter adapter = new GoodsPersonListAdapter(mContext, infors, lng, lat, listView);
		// The empty text is set here because PageListActivity sets none on the adapter it
		// receives.
		adapter.setEmptyString("抱歉，附近暂时没有该类服务");
		return adapter;
	}
}
