// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.util.XtomLogger;

/**
 * 数据模型基类
 */
public class XtomObject {

	/**
	 * 取字符串值；没有该键或为null时返回null
	 */
	protected String get(JSONObject object, String name) throws JSONException {
		if (object.has(name) && !object.isNull(name))
			return object.getString(name);
		return null;
	}

	/**
	 * 取整数值；没有该键或为空时返回0
	 */
	protected int getInt(JSONObject object, String name) throws JSONException {
		String value = get(object, name);
		if (isNull(value))
			return 0;
		return Integer.parseInt(value.trim());
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str.trim()) || "null".equals(str.trim());
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}
}
