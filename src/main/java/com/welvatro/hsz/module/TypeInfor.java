/*
 * Holds one category id and name, taken from JSON or given directly, plus a client-side checked
 * flag that lists can toggle.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 分类（各*_type_list）；checked只在客户端使用
 */
public class TypeInfor extends XtomObject {
	private String id;
	private String name;
	/**
	 * Never read from or written to JSON. It starts false in both constructors and changes only
	 * through setChecked.
	 */
	private boolean checked;

	public TypeInfor(JSONObject jsonObject) throws DataParseException {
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
	 * Builds an entry without JSON and without logging.
	 */
	public TypeInfor(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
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
		return "TypeInfor [id=" + id + ", name=" + name + "]";
	}
}
