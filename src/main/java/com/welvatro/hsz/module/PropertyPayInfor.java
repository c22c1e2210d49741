/*
 * Holds one property-fee payment record parsed from JSON: amount, payer name and phone, order
 * number, trade type, payment time and note. Values are read by key into strings and logged
 * through toString. There are no setters, so nothing changes after construction. JSON errors
 * surface as DataParseException, and null input leaves every field null.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class PropertyPayInfor extends XtomObject{
	/*
	 * 物业缴费交易记录
	 */
	private String id;// 主键
	private String totalmoney;// 本次的缴费金额
	private String client_name;// 姓名
	private String telphone;// 联系方式
	private String trade_no;// 订单号
	/**
	 * Kept as a string code, for example "3" for a property payment as the comment above lists. No
	 * check limits it to the listed values.
	 */
	private String tradetype;// 交易类型 0：订单 1：续费 2：升级3物业
	private String paydate;// 缴费时间
	private String content;//备注
	public PropertyPayInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if(null!=jsonObject){
			try {
				id = get(jsonObject, "id");
				totalmoney = get(jsonObject, "totalmoney");
				client_name = get(jsonObject, "client_name");
				telphone = get(jsonObject, "telphone");
				trade_no = get(jsonObject, "trade_no");
				tradetype = get(jsonObject, "tradetype");
				paydate = get(jsonObject, "paydate");
				content = get(jsonObject, "content");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	@Override
	public String toString() {
		return "PropertyPayInfor [id=" + id + ", totalmoney=" + totalmoney
				+ ", client_name=" + client_name + ", telphone=" + telphone
				+ ", trade_no=" + trade_no + ", tradetype=" + tradetype
				+ ", paydate=" + paydate + ", content=" + content + "]";
	}
	public String getId() {
		return id;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public String getClient_name() {
		return client_name;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public String getTradetype() {
		return tradetype;
	}
	public String getPaydate() {
		return paydate;
	}
	public String getContent() {
		return content;
	}
	
}
