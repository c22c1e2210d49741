/*
 * Describes a shop or item detail page: name, images, location, ratings, contact, description,
 * purchase notes, favourite flag, delivery fees and distance. It also holds a list of
 * ImageContentInfor entries read from "imgItems". Either the JSON constructor or the
 * explicit-value constructor fills it. setLoveflag is the only method that changes the object
 * after it is built.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ShopDetailInfor extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/*
	 * 商户信息 产品详细介绍详细小区详细结构图
	 */
	private ArrayList<ImageContentInfor> imgItems = new ArrayList<ImageContentInfor>();
	private String id;//主键
	private String name;//店铺名称 false
	private String imgurl;//店铺图片缩略图 false
	private String imgurlbig;//店铺图片大图 false
	private String tpltype;//模块类型（10通用模块列表）
	private String tplid;//主键id
	private String lng;//商户经度 false
	private String lat;//商户纬度 false
	private String replycount;//评论人数 false
	private String score;//评分 false
	private String goodcount;//好评率 false
	private String telphone;//商户电话 false
	private String address;//商户地址 false
	private String content;//商户描述 false
	private String buytips;//购买须知 false
	private String loveflag;//是否收藏  0：未收藏 1：已收藏 false
	private String mapimgurl;//商户小区地理位置点图 false
	
	private String transmoney;
	private String mintransmoney;
	private String distance;

	/**
	 * Builds the object from explicit values, without JSON and without logging. distance is not a
	 * parameter and stays null, and imgItems stays the initial empty list.
	 */
	public ShopDetailInfor(String id, String name, String imgurl,
			String imgurlbig, String tpltype, String tplid, String lng,
			String lat, String replycount, String score, String goodcount,
			String telphone, String address, String content, String buytips,
			String loveflag, String mapimgurl, String transmoney,
			String mintransmoney) {
		super();
		this.id = id;
		this.name = name;
		this.imgurl = imgurl;
		this.imgurlbig = imgurlbig;
		this.tpltype = tpltype;
		this.tplid = tplid;
		this.lng = lng;
		this.lat = lat;
		this.replycount = replycount;
		this.score = score;
		this.goodcount = goodcount;
		this.telphone = telphone;
		this.address = address;
		this.content = content;
		this.buytips = buytips;
		this.loveflag = loveflag;
		this.mapimgurl = mapimgurl;
		this.transmoney = transmoney;
		this.mintransmoney = mintransmoney;
	}

	/**
	 * There is no explicit super() call here, but Java inserts the implicit no-argument super
	 * call, so construction starts the same way as in the other constructor.
	 */
	public ShopDetailInfor(JSONObject jsonObject) throws DataParseException {
		try {
			if (jsonObject != null) {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				tpltype = get(jsonObject, "tpltype");
				tplid = get(jsonObject, "tplid");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				replycount = get(jsonObject, "replycount");
				score = get(jsonObject, "score");
				goodcount = get(jsonObject, "goodcount");
				telphone = get(jsonObject, "telphone");
				address = get(jsonObject, "address");
				content = get(jsonObject, "content");
				buytips = get(jsonObject, "buytips");
				loveflag = get(jsonObject, "loveflag");
				mapimgurl = get(jsonObject, "mapimgurl");
				transmoney = get(jsonObject, "transmoney");
				mintransmoney = get(jsonObject, "mintransmoney");
				distance = get(jsonObject, "distance");
				// Two checks must pass before the array is read: the key must be present and not
				// JSON null, and its string form must pass the inherited isNull check. Only then
				// is getJSONArray called. Example: {"imgItems": []} gives a fresh empty list,
				// while {"imgItems": null} keeps the initial empty list.
				if (!jsonObject.isNull("imgItems")
						&& !isNull(jsonObject.getString("imgItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("imgItems");
					int size = jsonList.length();
					// A new list is created before filling, so the field ends up holding exactly
					// the array's elements, in array order.
					imgItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object, or getJSONObject throws
						// JSONException, which is rethrown below as DataParseException.
						imgItems.add(new ImageContentInfor(jsonList
								.getJSONObject(i)));
					}
				}
				log_i(toString());
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "ShopDetailInfor [id=" + id + ", name=" + name + ", imgurl="
				+ imgurl + ", imgurlbig=" + imgurlbig + ", tpltype=" + tpltype
				+ ", tplid=" + tplid + ", lng=" + lng + ", lat=" + lat
				+ ", replycount=" + replycount + ", score=" + score
				+ ", goodcount=" + goodcount + ", telphone=" + telphone
				+ ", address=" + address + ", content=" + content
				+ ", buytips=" + buytips + ", loveflag=" + loveflag
				+ ", distance=" + distance + ", mapimgurl=" + mapimgurl
				+ ", transmoney=" + transmoney + ", mintransmoney="
				+ mintransmoney + ", imgItems=" + imgItems + "]";
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTransmoney() {
		return transmoney;
	}
	public String getDistance() {
		return distance;
	}
	public String getMintransmoney() {
		return mintransmoney;
	}
	public String getMapimgurl() {
		return mapimgurl;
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
	public String getTelphone() {
		return telphone;
	}
	public String getAddress() {
		return address;
	}
	public String getContent() {
		return content;
	}
	public String getBuytips() {
		return buytips;
	}
	public String getLoveflag() {
		return loveflag;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it affect this
	 * object.
	 */
	public ArrayList<ImageContentInfor> getImgItems() {
		return imgItems;
	}

	/**
	 * Only assigns the field. The value is not checked against the 0 and 1 codes listed for
	 * loveflag.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}
}
