/*
 * Carries the Alipay signature string read from the alipaysign key of a JSON object; a null object
 * leaves it null, and a JSONException comes out as DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 支付宝交易签名串
 */
public class AlipayTrade extends XtomObject {
	private String alipaysign;

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAlipaysign() {
		return alipaysign;
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}
}
