/*
 * Holds one ad entry parsed from a JSON object. The constructor copies six string fields through
 * the framework's get and logs the result, and the getters return them unchanged.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 广告（ad_list）：图片和点击后打开的内容
 */
public class AddListInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String keytype;
	private String keyid;
	private String url;

	public AddListInfor(JSONObject jsonObject) throws DataParseException {
		// A null object leaves every field null without an error.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				url = get(jsonObject, "url");
				// Logged only after all six fields are read.
				log_i(toString());
			} catch (JSONException e) {
				// Wraps the JSONException so callers catch only DataParseException.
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

	public String getImgurl() {
		return imgurl;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		// Lists the six fields for the log call in the constructor.
		return "AddListInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", keytype=" + keytype + ", keyid=" + keyid + ", url=" + url + "]";
	}
}
