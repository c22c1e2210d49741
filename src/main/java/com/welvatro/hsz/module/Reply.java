/*
 * Holds one reply or review: author id, nickname and avatar, text, score, reply type, date, and up
 * to four image slots. Each slot is a thumbnail URL paired with a large-image URL. The constructor
 * reads all sixteen keys from the JSON object, logs the result and rethrows JSONException as
 * DataParseException. An empty slot holds whatever get returns for an absent key, so code that
 * shows images must check each slot separately.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Reply extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/*
	 * 回复内容对象
	 */	
	private String id;//回复的id
	private String client_id;//用户id
	private String nickname;//用户呢称
	private String avatar;//用户头像
	private String content;//回复的内容
	private String score;//平均评分
	private String replytype;//内容类型 1:初次回复2：1次的追加回复
	/**
	 * The images are four fixed numbered slots, 0 to 3, rather than a list. Supporting a fifth
	 * image would mean adding a field, a JSON key read, a toString entry and a getter together.
	 */
	private String imgurl0;//图片缩略图0
	private String imgurl0big;//图片大图  0
	private String imgurl1;//图片缩略图1
	private String imgurl1big;//图片大图  1
	private String imgurl2;//图片缩略图2
	private String imgurl2big;//图片大图  2
	private String imgurl3;//图片缩略图3
	private String imgurl3big;//图片大图  3
	private String regdate;//评论日期
	/**
	 * Each value is looked up by key, so the order of fields in the JSON does not matter. A null
	 * JSONObject leaves every field of the reply null.
	 */
	public Reply(JSONObject jsonObject) throws DataParseException {
		super();
		if(null != jsonObject){
			try {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				nickname = get(jsonObject, "nickname");
				avatar = get(jsonObject, "avatar");
				content = get(jsonObject, "content");
				score = get(jsonObject, "score");
				replytype = get(jsonObject, "replytype");
				imgurl0 = get(jsonObject, "imgurl0");
				imgurl0big = get(jsonObject, "imgurl0big");
				imgurl1 = get(jsonObject, "imgurl1");
				imgurl1big = get(jsonObject, "imgurl1big");
				imgurl2 = get(jsonObject, "imgurl2");
				imgurl2big = get(jsonObject, "imgurl2big");
				imgurl3 = get(jsonObject, "imgurl3");
				imgurl3big = get(jsonObject, "imgurl3big");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString() {
		return "Reply [id=" + id + ", client_id=" + client_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", content=" + content
				+ ", replytype=" + replytype + ", score=" + score
				+ ", imgurl0=" + imgurl0 + ", imgurl0big=" + imgurl0big
				+ ", imgurl1=" + imgurl1 + ", imgurl1big=" + imgurl1big
				+ ", imgurl2=" + imgurl2 + ", imgurl2big=" + imgurl2big
				+ ", imgurl3=" + imgurl3 + ", imgurl3big=" + imgurl3big
				+ ", regdate=" + regdate + "]";
	}


	public String getScore() {
		return score;
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getReplytype() {
		return replytype;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

	public String getRegdate() {
		return regdate;
	}
}
