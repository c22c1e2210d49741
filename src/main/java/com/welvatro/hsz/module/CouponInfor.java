/*
 * Holds one coupon as parsed from a server JSON object: amount, minimum spend, validity dates, the
 * owning shop and its template, the claim record id and three status flags. Every value is a
 * string, and the JSON keys match the field names one to one. Only gainflag can be changed after
 * parsing, through setGainflag.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 优惠券
 */
public class CouponInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;				//优惠券ID
	private String shop_id;			//商家ID
	private String money;			//金额
	private String name;			//优惠券名称	
	private String startdate;		//开始时间
	private String enddate;			//结束时间
	private String minmoney;		//最低使用金额
	private String regdate;			//日期		
	private String history_id;		//领取记录ID
	/**
	 * The three flags are kept as the raw strings the server sends; no code here interprets their
	 * values.
	 */
	private String gainflag;		//是否已领取
	private String useflag;			//是否已使用
	private String validflag;		//是否有效
	private String shop_tpltype;	//所属商家模板分类
	private String shop_tplid;		//所属商家模板ID

	/**
	 * The JSON constructor is the only one, so every instance comes from server data; a null
	 * object yields an instance whose fields are all null.
	 */
	public CouponInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject,"id");
				shop_id = get(jsonObject,"shop_id");
				money = get(jsonObject,"money");
				name = get(jsonObject,"name");
				startdate = get(jsonObject,"startdate");
				enddate = get(jsonObject,"enddate");
				minmoney = get(jsonObject,"minmoney");
				regdate = get(jsonObject,"regdate");
				history_id = get(jsonObject,"history_id");
				gainflag = get(jsonObject,"gainflag");
				useflag = get(jsonObject,"useflag");
				validflag = get(jsonObject,"validflag");
				shop_tpltype = get(jsonObject,"shop_tpltype");
				shop_tplid = get(jsonObject,"shop_tplid");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from the inherited get helper aborts construction and is
				// rethrown as DataParseException.
				throw new DataParseException(e);
			}
		} 
	}

	/**
	 * Replaces the claim flag locally without reparsing; useflag and validflag stay as parsed.
	 */
	public void setGainflag(String gainflag) {
		this.gainflag = gainflag;
	}

	@Override
	public String toString() {
		return "CouponInfor [id=" + id + ", shop_id=" + shop_id + ", money="
				+ money + ", name=" + name + ", startdate=" + startdate
				+ ", enddate=" + enddate + ", minmoney=" + minmoney
				+ ", regdate=" + regdate + ", history_id=" + history_id
				+ ", gainflag=" + gainflag + ", useflag=" + useflag
				+ ", validflag=" + validflag + ", shop_tpltype=" + shop_tpltype
				+ ", shop_tplid=" + shop_tplid + "]";
	}

	public String getId() {
		return id;
	}
	
	public String getUseflag() {
		return useflag;
	}

	public String getValidflag() {
		return validflag;
	}

	public String getGainflag() {
		return gainflag;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getMinmoney() {
		return minmoney;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getHistory_id() {
		return history_id;
	}

	public String getShop_tpltype() {
		return shop_tpltype;
	}

	public String getShop_tplid() {
		return shop_tplid;
	}
}
