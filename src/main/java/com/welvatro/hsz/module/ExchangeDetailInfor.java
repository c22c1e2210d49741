/*
 * Holds the full record of one points exchange: the goods, the points spent, the date, and a
 * contact name, address and phone. All values are strings read from JSON keys of the same names,
 * and with no setters they stay as parsed.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 兑换详情
 *	客户端类
 */
public class ExchangeDetailInfor extends XtomObject {	
	private String id;			//兑换ID	
	private String goods_id;	//物品ID	
	private String name;		//物品名称
	private String score;		//兑换积分
	private String regdate;		//兑换日期
	private String linkname;	//联系人
	private String address;		//联系地址
	private String telphone;	//联系电话

	public ExchangeDetailInfor(JSONObject jsonObject) throws DataParseException {
		// A null object leaves all eight fields null instead of failing.
		if (jsonObject != null) {
			try {
				id = get(jsonObject,"id");
				goods_id = get(jsonObject,"goods_id");
				name = get(jsonObject,"name");
				score = get(jsonObject,"score");
				regdate = get(jsonObject,"regdate");
				linkname = get(jsonObject,"linkname");
				address = get(jsonObject,"address");
				telphone = get(jsonObject,"telphone");
				log_i(toString());
			} catch (JSONException e) {
				// A JSONException from any key stops parsing and is rethrown as
				// DataParseException, so no partly filled record reaches the caller.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ExchangeDetailInfor [id=" + id + ", goods_id=" + goods_id
				+ ", name=" + name + ", score=" + score + ", regdate="
				+ regdate + ", linkname=" + linkname + ", address=" + address
				+ ", telphone=" + telphone + "]";
	}

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLinkname() {
		return linkname;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}
}
