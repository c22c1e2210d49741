/*
 * Holds the two strings item1 and item2 returned for an uploaded file, read from a JSON object;
 * null input leaves both null, and a JSONException becomes DataParseException.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 上传文件结果（file_upload）：item1缩略图、item2原图
 */
public class FileUploadResult extends XtomObject {
	private String item1;
	private String item2;

	public FileUploadResult(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				item1 = get(jsonObject, "item1");
				item2 = get(jsonObject, "item2");
				// Logs after both fields are set.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

	@Override
	public String toString() {
		return "FileUploadResult [item1=" + item1 + ", item2=" + item2 + "]";
	}
}
