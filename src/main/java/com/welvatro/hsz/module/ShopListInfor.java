/*
 * Holds one shop entry read from a JSON object and keeps every value as a String, including
 * coordinates and counts, exposing them through getters only. The constructor is the only place
 * the fields are filled, so an instance does not change after it is built.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 店铺列表中的每个店铺的信息
 * 
 */
public class ShopListInfor extends XtomObject {
	private String id;// 店铺id
	private String name;// 店铺名称
	private String imgurl;// 店铺缩略广告语
	private String imgurlbig;// 店铺大图广告语
	private String tpltype;// 店铺模板类型
	private String tplid;// 店铺类型id
	private String lng;// 经度
	private String lat;// 纬度
	private String replycount;// 评论数量
	private String score;// 评论得分
	private String goodcount;// 点赞次数
	private String tagname;// 店铺类型说明
	private String mapimgurl;// 地图图标url

	/**
	 * A null object is accepted and leaves every field null without throwing. Otherwise each key
	 * is read in turn, and any JSONException is rethrown as DataParseException, so the caller
	 * never receives a partly filled object.
	 */
	public ShopListInfor(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				name = get(object, "name");
				imgurl = get(object, "imgurl");
				imgurlbig = get(object, "imgurlbig");
				tpltype = get(object, "tpltype");
				tplid = get(object, "tplid");
				// Coordinates stay as text here, so callers must parse lng and lat before doing
				// any arithmetic with them.
				lng = get(object, "lng");
				lat = get(object, "lat");
				replycount = get(object, "replycount");
				score = get(object, "score");
				goodcount = get(object, "goodcount");
				tagname = get(object, "tagname");
				mapimgurl = get(object, "mapimgurl");
				// Every successful parse writes the full toString text through the inherited log
				// helper, so fields added to toString also appear in the log.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ShopListInfor [id=" + id + ", name=" + name + ", imgurl="
				+ imgurl + ", imgurlbig=" + imgurlbig + ", tpltype=" + tpltype
				+ ", tplid=" + tplid + ", lng=" + lng + ", lat=" + lat
				+ ", replycount=" + replycount + ", score=" + score
				+ ", goodcount=" + goodcount + ", tagname=" + tagname
				+ ", mapimgurl=" + mapimgurl + "]";
	}

	public String getId() {
		return id;
	}

	public String getMapimgurl() {
		return mapimgurl;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getTpltype() {
		return tpltype;
	}

	public String getTplid() {
		return tplid;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getScore() {
		return score;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getTagname() {
		return tagname;
	}

}
