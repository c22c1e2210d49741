/*
 * Describes a home-page module. The JSON constructor reads five strings from a server object, and
 * a second constructor builds one from just an id and a name.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 首页模块（module_list、fixmodule_list）
 */
public class ModuleInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String content;
	private String tpltype;

	public ModuleInfor(JSONObject jsonObject) throws DataParseException {
		// Null input leaves every field null; a JSONException becomes DataParseException.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				content = get(jsonObject, "content");
				tpltype = get(jsonObject, "tpltype");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * imgurl, content and tpltype stay null here, so users of their getters must handle null.
	 */
	public ModuleInfor(String id, String name) {
		this.id = id;
		this.name = name;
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

	public String getContent() {
		return content;
	}

	public String getTpltype() {
		return tpltype;
	}

	@Override
	public String toString() {
		return "ModuleInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", content=" + content + ", tpltype=" + tpltype + "]";
	}
}
