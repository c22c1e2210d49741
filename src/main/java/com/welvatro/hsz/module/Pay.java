/*
 * Holds one payment record parsed from JSON: id, client, payment type, content, fee and creation
 * time. The constructor, placed after the getters, fills the fields, logs them through toString
 * and rethrows any JSONException as DataParseException. A null JSON object gives an instance with
 * every field null.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Pay extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/*
	 * 支付对象
	 */
	private String id;// 主键 false
	private String client_id;//消费者id 0表示不是消费者创建
	private String paytype;//支付方式
	private String content;//次数内容
	/**
	 * Kept as the server's string, not a number, so any arithmetic or currency formatting must
	 * parse it first.
	 */
	private String total_fee;//支付金额
	private String regdate;//生成时间
	@Override
	public String toString() {
		return "Pay [id=" + id + ", client_id=" + client_id + ", paytype="
				+ paytype + ", content=" + content + ", total_fee=" + total_fee
				+ ", regdate=" + regdate + "]";
	}
	public String getId() {
		return id;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getContent() {
		return content;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public String getRegdate() {
		return regdate;
	}
	public String getPaytype() {
		return paytype;
	}
	public Pay(JSONObject jsonObject) throws DataParseException {
		super();
		if(null != jsonObject){
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				paytype = get(jsonObject, "paytype");
				content = get(jsonObject, "content");
				total_fee = get(jsonObject, "total_fee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	

}
