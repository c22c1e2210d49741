/*
 * Parses a goods detail record that holds both item fields and contact fields (client_id, avatar,
 * nickname, telphone, address) from one JSON object, plus an optional list of ImageContentInfor
 * built from the key imgItems. Scalars are copied through the inherited get helper, the list is
 * built only when that key holds a usable value, and the finished object is logged through
 * toString. Any JSONException is rethrown as DataParseException, so a failing image element
 * discards the whole record. After construction only loveflag can change.
 */
package com.welvatro.hsz.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsPersonDetailInfor extends XtomObject {
	private String id;
	private String name;
	private String price;
	private String oldprice;
	private String imgurl;
	private String imgurlbig;
	private String content;
	private String client_id;
	private String avatar;
	private String nickname;
	private String telphone;
	private String address;
	private String replycount;
	private String score;
	private String goodcount;
	private String  lng;
	private String lat;
	private String regdate;
	private String loveflag;
	/**
	 * Null unless the JSON has a usable imgItems array; note the key is "imgItems", not
	 * "imageItems" as GoodsInfor reads.
	 */
	private ArrayList<ImageContentInfor> imgItems;

	/**
	 * A null jsonObject gives an instance with all fields null and writes no log line.
	 */
	public GoodsPersonDetailInfor(JSONObject jsonObject)throws DataParseException {
		try {
			if (null != jsonObject) {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				oldprice = get(jsonObject, "oldprice");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				content = get(jsonObject, "content");
				client_id = get(jsonObject, "client_id");
				avatar = get(jsonObject, "avatar");
				nickname = get(jsonObject, "nickname");
				telphone = get(jsonObject, "telphone");
				address=get(jsonObject,"address");
				replycount = get(jsonObject, "replycount");
				score = get(jsonObject, "score");
				goodcount = get(jsonObject, "goodcount");
				lng=get(jsonObject, "lng");
				lat=get(jsonObject, "lat");
				regdate=get(jsonObject, "regdate");
				
				// Read last among the scalars; it is the only field setLoveflag can later
				// overwrite.
				loveflag = get(jsonObject, "loveflag");
				// Built only when the key is present, not JSON null, and the inherited isNull
				// check on its string form fails; otherwise imgItems stays null.
				if (!jsonObject.isNull("imgItems")&&!isNull(jsonObject.getString("imgItems"))) {
					// An empty array yields an empty list; a non-object element makes
					// getJSONObject throw and fails the constructor.
					JSONArray jsonList = jsonObject.getJSONArray("imgItems");
					int size = jsonList.length();
					imgItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < size; i++) {
						imgItems.add(new ImageContentInfor(jsonList
								.getJSONObject(i)));
					}
				}
				// Called after the list is filled so the dump includes the images.
				log_i(toString());
			}
		} catch (JSONException e) {
			// Rethrown as the framework's checked exception, keeping the JSON error as its cause.
			throw new DataParseException(e);
		}
	
	}
	

	@Override
	public String toString() {
		return "GoodsPersonDetailInfor [id=" + id + ", name=" + name
				+ ", price=" + price + ", oldprice=" + oldprice + ", imgurl="
				+ imgurl + ", imgurlbig=" + imgurlbig + ", content=" + content
				+ ", client_id=" + client_id + ", avatar=" + avatar
				+ ", nickname=" + nickname + ", telphone=" + telphone + ", address=" + address
				+ ", replycount=" + replycount + ", score=" + score + ", goodcount=" + goodcount
				+ ", lng=" + lng + ", lat=" + lat + ", regdate=" + regdate + ", loveflag="
				+ loveflag + ", imgItems=" + imgItems + "]";
	}


	/**
	 * @param loveflag the loveflag to set
	 */
	public void setLoveflag(String loveflag) {
		// Updates the flag locally; the other fields stay as parsed.
		this.loveflag = loveflag;
	}


	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getOldprice() {
		return oldprice;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getImgurlbig() {
		return imgurlbig;
	}
	public String getContent() {
		return content;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getAddress() {
		return address;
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
	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
	public String getRegdate() {
		return regdate;
	}
	public String getLoveflag() {
		return loveflag;
	}
	/**
	 * Hands out the internal list rather than a copy, and may return null.
	 */
	public ArrayList<ImageContentInfor> getImgItems() {
		return imgItems;
	}

}
