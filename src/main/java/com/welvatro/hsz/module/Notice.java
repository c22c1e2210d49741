/*
 * Parses a system notice from a JSON object: id, keytype, keyid, content, the read state looktype
 * and regdate, all kept as strings.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统通知（notice_list）；looktype为1表示未读
 */
public class Notice extends XtomObject {
	private String id;
	private String keytype;
	private String keyid;
	private String content;
	private String looktype;
	private String regdate;

	public Notice(JSONObject jsonObject) throws DataParseException {
		// A null object leaves every field null.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				keytype = get(jsonObject, "keytype");
				keyid = get(jsonObject, "keyid");
				content = get(jsonObject, "content");
				// Kept as the raw string, so a check for unread compares it with "1".
				looktype = get(jsonObject, "looktype");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				// The JSONException becomes DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getContent() {
		return content;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		return "Notice [id=" + id + ", keytype=" + keytype + ", keyid=" + keyid +
				", content=" + content + ", looktype=" + looktype + ", regdate=" + regdate + "]";
	}
}
