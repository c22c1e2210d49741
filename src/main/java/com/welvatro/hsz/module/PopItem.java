/*
 * A filter menu entry with public name, id and checked fields, built either from JSON (id and
 * name) or directly; both constructors and the getters use the same fields.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 筛选菜单项（排序方式、价位段price_list）；checked只在客户端使用
 */
public class PopItem extends XtomObject {
	public String name;
	public String id;
	public boolean checked;

	public PopItem(JSONObject jsonObject) throws DataParseException {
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

	/**
	 * The arguments put name before id, the reverse of the order the JSON constructor reads them.
	 */
	public PopItem(String name, String id, boolean checked) {
		this.name = name;
		this.id = id;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "PopItem [id=" + id + ", name=" + name + ", checked=" + checked + "]";
	}
}
