/*
 * Holds one row of a points exchange list, a shorter form of the detail record with transflag
 * added. All six fields are strings read from JSON keys of the same names, and none can be changed
 * later.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 兑换列表
 *	客户端类
 */
public class ExchangeListInfor extends XtomObject {	
	private String id;			//兑换ID
	private String goods_id;	//兑换物品ID
	private String name;		//兑换物品名称
	private String score;		//兑换积分
	private String regdate;		//兑换日期
	/**
	 * Kept as the raw server string; this class never interprets it.
	 */
	private String transflag;	//trans标记

	public ExchangeListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject,"id");
				goods_id = get(jsonObject,"goods_id");
				name = get(jsonObject,"name");
				score = get(jsonObject,"score");
				regdate = get(jsonObject,"regdate");
				transflag = get(jsonObject,"transflag");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException is rethrown as DataParseException, so callers handle one
				// exception type.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ExchangeListInfor [id=" + id + ", goods_id=" + goods_id
				+ ", name=" + name + ", score=" + score + ", regdate="
				+ regdate + ", transflag=" + transflag + "]";
	}

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getTransflag() {
		return transflag;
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
}
