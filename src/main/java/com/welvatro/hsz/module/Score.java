/*
 * Wraps one score record parsed from JSON, turning amount into a double while id, content and
 * regdate stay raw strings.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 积分明细（score_list）；amount没有或为空值时为0
 */
public class Score extends XtomObject {
	private String id;
	private double amount;
	private String content;
	private String regdate;

	public Score(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				String a = get(jsonObject, "amount");
				// The value is trimmed before parsing, so " 12.5 " gives 12.5; text such as "abc"
				// throws NumberFormatException.
				amount = isNull(a) ? 0 : Double.parseDouble(a.trim());
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			} catch (NumberFormatException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "Score [id=" + id + ", amount=" + amount + ", content=" + content + ", regdate="
				+ regdate + "]";
	}
}
