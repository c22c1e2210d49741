// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import android.content.ContentValues;

/**
 * 会话一览的一行：对方、最后一条消息、未读数
 */
public class FirPagCount {
	final ContentValues values;

	FirPagCount(ContentValues values) {
		this.values = values;
	}

	private String get(String key) {
		String s = values.getAsString(key);
		return s == null ? "" : s;
	}

	public String getcount() {
		String s = get("count");
		return s.length() == 0 ? "0" : s;
	}

	public void setCount(String count) {
		values.put("count", count);
	}

	public String getcontent() {
		return get("content");
	}

	public String getdxclientid() {
		return get("dxclientid");
	}

	public String getdxclientname() {
		return get("dxclientname");
	}

	public String getdxclientavatar() {
		return get("dxclientavatar");
	}

	public String getdxextend() {
		return get("dxextend");
	}

	public String getdxgroupid() {
		return get("dxgroupid");
	}

	public String getdxpacktype() {
		return get("dxpacktype");
	}

	public String gettime() {
		return get("time");
	}
}
