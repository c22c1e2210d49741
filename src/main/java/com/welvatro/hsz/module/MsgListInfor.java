/*
 * Parses one message row from a JSON object into String fields and adds a local timeVisiable flag
 * that no JSON key sets. The constructor reads each field through the inherited get helper, logs
 * the result and rethrows any JSONException as DataParseException. Only looktype and timeVisiable
 * can change after construction.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class MsgListInfor extends XtomObject{
	private String id;
	private String to_id;
	private String content;
	private String nickname;
	private String image_url;
	private String regdate;
	private String looktype;
	private String keytype;
	/**
	 * Defaults to false and is set only through setTimeVisiable, never from JSON.
	 */
	private boolean timeVisiable;
	
	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	/**
	 * Overwrites the value parsed from the looktype key, so later getLooktype calls return the
	 * local value.
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	/**
	 * A null jsonObject leaves all fields null and timeVisiable false, and writes no log line.
	 */
	public MsgListInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				to_id = get(jsonObject, "to_id");
				content = get(jsonObject, "content");
				nickname = get(jsonObject, "nickname");
				image_url = get(jsonObject, "image_url");
				regdate = get(jsonObject, "regdate");
				looktype = get(jsonObject, "looktype");
				keytype = get(jsonObject, "keytype");
				// Logs after all eight keys are read.
				log_i(toString());
			} catch (JSONException e) {
				// Wraps the JSON error as DataParseException, keeping it as the cause.
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "MsgListInfor [id=" + id + ", content=" + content + ", regdate="
				+ regdate + ", to_id=" + to_id + ", nickname=" + nickname
				+ ", image_url=" + image_url + ", looktype=" + looktype
				+ ", timeVisiable=" + timeVisiable + ", keytype=" + keytype
				+ "]";
	}

	public String getId() {
		return id;
	}

	public String getTo_id() {
		return to_id;
	}
	
	public String getKeytype() {
		return keytype;
	}

	public String getContent() {
		return content;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLooktype() {
		return looktype;
	}
}
