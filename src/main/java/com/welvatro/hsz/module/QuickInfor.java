/*
 * Holds one quick-lookup entry read from a JSON object: the constructor copies five string keys
 * into fields and logs the result through toString, and the getters only read them back, so
 * nothing changes after construction.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 便民查询（quick_list）：名称、电话、地址和说明
 */
public class QuickInfor extends XtomObject {
	private String id;
	private String name;
	private String telphone;
	private String address;
	private String content;

	/**
	 * A null object leaves every field null; a JSONException from any key read is rewrapped as
	 * DataParseException, so callers catch one type.
	 */
	public QuickInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				telphone = get(jsonObject, "telphone");
				address = get(jsonObject, "address");
				content = get(jsonObject, "content");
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

	public String getTelphone() {
		return telphone;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "QuickInfor [id=" + id + ", name=" + name + ", telphone=" + telphone + ", address="
				+ address + ", content=" + content + "]";
	}
}
