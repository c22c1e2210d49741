/*
 * Holds one id and name pair from a JSON item and handles null and errors the same way as the
 * other module classes: a null object leaves both fields null, and a JSONException is rewrapped as
 * DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 小区的楼号、单元、房号（village_infor_list）
 */
public class VillageTypeInfor extends XtomObject {
	private String id;
	private String name;

	public VillageTypeInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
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

	@Override
	public String toString() {
		return "VillageTypeInfor [id=" + id + ", name=" + name + "]";
	}
}
