// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

/**
 * 服务器返回结果：{"success", "error_code", "msg", "infor"}
 */
public class HemaBaseResult {
	private boolean success;
	private int error_code;
	private String msg;

	public HemaBaseResult(JSONObject object) {
		success = object.optBoolean("success");
		error_code = object.optInt("error_code");
		msg = object.optString("msg");
	}

	public boolean isSuccess() {
		return success;
	}

	public int getError_code() {
		return error_code;
	}

	public String getMsg() {
		return msg;
	}
}
