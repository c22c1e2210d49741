/*
 * Wraps one hot search word read from the name key of a JSON object; null input leaves it null,
 * and a JSONException becomes DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 热门搜索词（hotword_list）
 */
public class HotListInfor extends XtomObject {
	private String name;

	public HotListInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "HotListInfor [name=" + name + "]";
	}
}
