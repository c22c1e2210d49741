/*
 * Parses one withdrawal record from a JSON object, five string fields including applyfee, and logs
 * it once read; the getters return the raw strings.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 提现记录（cash_list）
 */
public class Cash extends XtomObject {
	private String id;
	private String keytype;
	private String bankname;
	private String applyfee;
	private String regdate;

	public Cash(JSONObject jsonObject) throws DataParseException {
		// Null input leaves all five fields null instead of throwing.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				bankname = get(jsonObject, "bankname");
				applyfee = get(jsonObject, "applyfee");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from the framework's get is rethrown as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getBankname() {
		return bankname;
	}

	public String getApplyfee() {
		return applyfee;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "Cash [id=" + id + ", keytype=" + keytype + ", bankname=" + bankname +
				", applyfee=" + applyfee + ", regdate=" + regdate + "]";
	}
}
