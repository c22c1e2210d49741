/*
 * Parses a bank's id and name from a JSON object; a null object leaves both null, and a
 * JSONException becomes DataParseException.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银行（bank_list）；作为"bank"传回，所以可序列化
 */
public class Bank extends XtomObject implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public Bank(JSONObject jsonObject) throws DataParseException {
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
		return "Bank [id=" + id + ", name=" + name + "]";
	}
}
