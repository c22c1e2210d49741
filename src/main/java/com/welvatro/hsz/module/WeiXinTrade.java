/*
 * Keeps the seven string values of one WeChat Pay prepay reply, read from JSON and exposed
 * unchanged through getters.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 微信支付预付单（weixinpay_get）；键"package"是Java关键字，所以字段叫package1
 */
public class WeiXinTrade extends XtomObject {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String package1;
	private String noncestr;
	private String timestamp;
	/**
	 * sign is read and stored like the rest, but toString leaves it out, so the log line written
	 * after parsing never contains it.
	 */
	private String sign;

	public WeiXinTrade(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				appid = get(jsonObject, "appid");
				partnerid = get(jsonObject, "partnerid");
				prepayid = get(jsonObject, "prepayid");
				// The JSON key stays "package"; only the Java field and its getter use the name
				// package1.
				package1 = get(jsonObject, "package");
				noncestr = get(jsonObject, "noncestr");
				timestamp = get(jsonObject, "timestamp");
				sign = get(jsonObject, "sign");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackage1() {
		return package1;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public String toString() {
		// Prints package1 under the label package to match the JSON key.
		return "WeiXinTrade [appid=" + appid + ", partnerid=" + partnerid + ", prepayid="
				+ prepayid + ", package=" + package1 + ", noncestr=" + noncestr + ", timestamp="
				+ timestamp + "]";
	}
}
