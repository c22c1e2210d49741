/*
 * Holds one village entry read from JSON, with id, name and charindex copied as raw strings and
 * logged once through toString. A null object leaves all three null, and a JSONException becomes
 * DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 小区（village_list）
 */
public class VillageInfor extends XtomObject {
	private String id;
	private String name;
	private String charindex;

	public VillageInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				// charindex is stored exactly as received, with no trimming or case change.
				charindex = get(jsonObject, "charindex");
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

	public String getCharindex() {
		return charindex;
	}

	@Override
	public String toString() {
		return "VillageInfor [id=" + id + ", name=" + name + ", charindex=" + charindex + "]";
	}
}
