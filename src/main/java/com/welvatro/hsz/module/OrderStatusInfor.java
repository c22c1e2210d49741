/*
 * Holds one entry of a per-status order tally: a name, a code and a count, all read as strings
 * from a JSON object. The parsed values are logged through toString. A null JSON object leaves all
 * three fields null, and a JSONException is rethrown as DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderStatusInfor extends XtomObject {
	/*
	 * 各个订单状态的订单数量集合	
	 */
	private String name;
	private String code;
	private String count;
	public OrderStatusInfor(JSONObject jsonObject) throws DataParseException {
		super();
		if(null != jsonObject){
			try {
				name = get(jsonObject, "name");
				code = get(jsonObject, "code");
				count = get(jsonObject, "count");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	@Override
	public String toString() {
		return "OrderStatusInfor [name=" + name + ", code=" + code + ", count="
				+ count + "]";
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public String getCount() {
		return count;
	}
	
}
