/*
 * Keeps the single tn value read from a JSON reply and logs it once through toString. A null
 * object leaves it null, and a JSONException becomes DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银联交易流水号
 */
public class UnionTrade extends XtomObject {
	private String tn;

	public UnionTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				tn = get(jsonObject, "tn");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getTn() {
		return tn;
	}

	@Override
	public String toString() {
		return "UnionTrade [tn=" + tn + "]";
	}
}
