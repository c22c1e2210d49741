/*
 * Describes one order type, built either from JSON (id, name, tpltype, tplid) or directly from an
 * id and a name. JSON parsing reads each key, logs the result through toString and rethrows
 * JSONException as DataParseException. A null JSON object leaves every field null.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderTypeInfor extends XtomObject implements Serializable{

	private static final long serialVersionUID = 1L;
	/*
	 * 订单类型模块
	 */
	private String id;//主键 false
	private String name;//商品类型名称 false
	private String tpltype;// 商品类型所对应商品的类型 false
	private String tplid;//商品类型所对应商品的类型id false
	public OrderTypeInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if(null != jsonObject){
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				tpltype = get(jsonObject, "tpltype");
				tplid = get(jsonObject, "tplid");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * The two-argument constructor does not log and leaves tpltype and tplid null. Code that reads
	 * them must expect null for entries created this way.
	 */
	public OrderTypeInfor(String id,String name){
		this.id = id;
		this.name = name;
	}
	@Override
	public String toString() {
		return "OrderTypeInfor [id=" + id + ", name=" + name + ", tpltype="
				+ tpltype + ", tplid=" + tplid + "]";
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTpltype() {
		return tpltype;
	}
	public String getTplid() {
		return tplid;
	}
	
}
