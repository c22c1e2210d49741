// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户基类，持有登录令牌
 */
public abstract class HemaUser extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;

	public HemaUser(JSONObject object) throws DataParseException {
		try {
			token = get(object, "token");
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public HemaUser(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public abstract String getAndroid_must_update();

	public abstract String getAndroid_last_version();

	public abstract String getAndroid_update_url();
}
