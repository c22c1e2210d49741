// Stands in for the maker's framework chat (com.welvatro.hm_FrameWork.chat), which can't be had: hands on to Smack (XMPP).
package com.welvatro.hm_FrameWork.chat;

import android.content.ContentValues;

/**
 * 一条聊天消息（本地库chat_message的一行）
 */
public class ChatMessage {
	/** 发送状态 */
	public static final int SENDING = 0, SENT = 1, FAILED = 2;
	/** 随消息发送的字段（XMPP消息属性），正文另放在body里 */
	static final String[] FIELDS = { "dxpackid", "dxpacktype", "dxurlbig", "dxduration", "dxclientid",
			"dxclientname", "dxclientavatar", "tojid", "dxgrouptype", "dxgroupid", "dxgroupname", "dxextend",
			"time" };
	final ContentValues values;
	long rowid;
	private boolean voicePlaying;

	ChatMessage(ContentValues values) {
		this.values = values;
	}

	String get(String key) {
		String s = values.getAsString(key);
		return s == null ? "" : s;
	}

	/** 正文：文字，或图片、语音、视频的网址 */
	public String getStanza() {
		return get("stanza");
	}

	public String getTojid() {
		return get("tojid");
	}

	/** 1文字 2图片 3语音 4视频 */
	public String getdxpacktype() {
		return get("dxpacktype");
	}

	public String getdxpackid() {
		return get("dxpackid");
	}

	public String getdxgroupid() {
		return get("dxgroupid");
	}

	public String getdxgroupname() {
		return get("dxgroupname");
	}

	/** 发送者 */
	public String getdxclientid() {
		return get("dxclientid");
	}

	public String getdxclientavatar() {
		return get("dxclientavatar");
	}

	/** 大图网址（图片消息） */
	public String getdxurlbig() {
		return get("dxurlbig");
	}

	/** 时长（语音、视频） */
	public String getdxduration() {
		return get("dxduration");
	}

	public String gettime() {
		return get("time");
	}

	public int getState() {
		Integer s = values.getAsInteger("state");
		return s == null ? SENT : s;
	}

	/** 是否是本人发出的 */
	public boolean isMine() {
		return getdxclientid().equals(get("owner"));
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}
}
