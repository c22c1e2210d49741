/*
 * Parses the pubid and totalmoney strings from a JSON object, logs them and rethrows any
 * JSONException as DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderAddInfor extends XtomObject{
	private String pubid;
	private String totalmoney;

	/**
	 * A null jsonObject leaves both fields null and writes no log line.
	 */
	public OrderAddInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				pubid = get(jsonObject, "pubid");
				totalmoney =get(jsonObject,"totalmoney");
			
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "OrderAddInfor [pubid=" + pubid + ", totalmoney=" + totalmoney
				+ "]";
	}

	public String getPubid() {
		return pubid;
	}

	public String getTotalmoney() {
		return totalmoney;
	}
}
