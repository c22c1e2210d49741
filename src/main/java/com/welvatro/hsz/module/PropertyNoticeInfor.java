/*
 * Parses a property notice's id, name and regdate from a JSON object and logs it; null input
 * leaves all three null.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 物业公告（property_notice_list）
 */
public class PropertyNoticeInfor extends XtomObject {
	private String id;
	private String name;
	private String regdate;

	public PropertyNoticeInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from get is rethrown as DataParseException, so callers catch
				// one type.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "PropertyNoticeInfor [id=" + id + ", name=" + name + ", regdate=" + regdate + "]";
	}
}
