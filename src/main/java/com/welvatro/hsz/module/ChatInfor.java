/*
 * Parses a chat message from a JSON object into five string fields, plus a client-side
 * timeVisiable flag that callers set through setTimeVisiable.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 聊天记录（msg_list）；timeVisiable只在客户端使用
 */
public class ChatInfor extends XtomObject {
	private String id;
	private String client_id;
	private String avatar;
	private String content;
	private String regdate;
	/**
	 * Never read from JSON; it starts false until setTimeVisiable is called.
	 */
	private boolean timeVisiable;

	public ChatInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			// A JSONException in any get call stops parsing and becomes DataParseException.
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	@Override
	public String toString() {
		// timeVisiable is left out of the logged text.
		return "ChatInfor [id=" + id + ", client_id=" + client_id + ", avatar=" + avatar +
				", content=" + content + ", regdate=" + regdate + "]";
	}
}
