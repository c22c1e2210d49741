/*
 * Holds one goods record, either parsed from a server JSON object or built field by field, and
 * exposes it through getters, with loveflag the only field that can change afterwards. The JSON
 * constructor copies each scalar through the inherited get helper, then builds the optional
 * ImageContentInfor list, and only then logs the whole object via toString. Any JSONException
 * raised while reading is rethrown as DataParseException, so a caller gets either a finished
 * object or that one checked exception. Every value, including prices, coordinates and counts, is
 * kept as a String and no numeric conversion happens here.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsInfor extends XtomObject implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String price;
	private String oldprice;
	private String imgurl;
	private String imgurlbig;
	private String tpltype;
	private String tplid;
	private String lng;
	private String lat;
	private String replycount;
	private String score;
	private String goodcount;
	private String shop_id;
	private String client_id;
	/**
	 * Filled from the JSON key "loveid", which has no underscore, not from "love_id".
	 */
	private String love_id;
	private String entityflag;
	private String content;
	private String sec_hand_district;
	private String level;
	private String buytips;
	private String shop_name;
	private String lxr_name;
	private String othertelphone;
	private String loveflag;
	private String regdate;
	private String avatar;
	private String nickname;
	private String telphone;
	/**
	 * Filled from the JSON key "paycount"; GoodsListInfor keeps the same key under the name
	 * paycount.
	 */
	private String buycount;
	private String address;
	/**
	 * Read from the key "shop_mintransmoney", so a plain "mintransmoney" key in the payload is
	 * ignored.
	 */
	private String mintransmoney;
	
	/**
	 * Read from the key "shop_transmoney".
	 */
	private String transmoney;
	private String remaincount;
	
	private String brief;
	/**
	 * Stays null unless the JSON carries a usable imageItems array; the many-argument constructor
	 * never sets it, so callers of getImageItems must handle null.
	 */
	private ArrayList<ImageContentInfor> imageItems;

	
	/**
	 * A null jsonObject is accepted: every field stays null and nothing is logged.
	 */
	public GoodsInfor(JSONObject jsonObject) throws DataParseException {
		try {
			if (null != jsonObject) {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				oldprice = get(jsonObject, "oldprice");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				tpltype = get(jsonObject, "tpltype");
				tplid = get(jsonObject, "tplid");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				replycount = get(jsonObject, "replycount");
				score = get(jsonObject, "score");
				goodcount = get(jsonObject, "goodcount");
				shop_id = get(jsonObject, "shop_id");
				client_id = get(jsonObject, "client_id");
				love_id = get(jsonObject, "loveid");
				entityflag = get(jsonObject, "entityflag");
				content = get(jsonObject, "content");
				sec_hand_district = get(jsonObject, "sec_hand_district");
				level = get(jsonObject, "level");
				buytips = get(jsonObject, "buytips");
				shop_name = get(jsonObject, "shop_name");
				lxr_name = get(jsonObject, "lxr_name");
				othertelphone = get(jsonObject, "othertelphone");
				loveflag = get(jsonObject, "loveflag");
				regdate=get(jsonObject, "regdate");
				avatar=get(jsonObject, "avatar");
				nickname=get(jsonObject, "nickname");
				telphone=get(jsonObject, "telphone");
				buycount=get(jsonObject, "paycount");
				address=get(jsonObject,"address");
				mintransmoney=get(jsonObject, "shop_mintransmoney");
				transmoney=get(jsonObject, "shop_transmoney");
				brief=get(jsonObject, "brief");
				remaincount=get(jsonObject, "remaincount");

				// The list is built only when the key exists and is not JSON null, and the
				// inherited isNull check on its string form also fails; in every other case
				// imageItems keeps its null.
				if (!jsonObject.isNull("imageItems")&&!isNull(jsonObject.getString("imageItems"))) {
					// An empty array yields an empty list rather than null; any element that is
					// not a JSON object makes getJSONObject throw, which aborts the whole
					// constructor as DataParseException.
					JSONArray jsonList = jsonObject.getJSONArray("imageItems");
					int size = jsonList.length();
					imageItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < size; i++) {
						imageItems.add(new ImageContentInfor(jsonList
								.getJSONObject(i)));
					}
				}
				// Runs after the list is built, so the logged dump reflects the complete object.
				log_i(toString());
			}
		} catch (JSONException e) {
			// Wraps the parse error so callers only deal with the framework's DataParseException;
			// the original is kept as the cause.
			throw new DataParseException(e);
		}
	}
	/**
	 * Builds an instance without JSON; brief and imageItems are not parameters and remain null.
	 * All 34 arguments are Strings, so the compiler cannot catch two swapped arguments, and the
	 * order must match this list exactly.
	 */
	public GoodsInfor(String id, String name, String price, String oldprice,
			String imgurl, String imgurlbig, String tpltype, String tplid,
			String lng, String lat, String replycount, String score,
			String goodcount, String shop_id, String client_id,
			String love_id, String entityflag, String content,
			String sec_hand_district, String level, String buytips,
			String shop_name, String lxr_name, String othertelphone,
			String loveflag, String regdate, String avatar, String nickname,
			String telphone, String buycount, String address, 
			String mintransmoney, String transmoney, String remaincount) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.oldprice = oldprice;
		this.imgurl = imgurl;
		this.imgurlbig = imgurlbig;
		this.tpltype = tpltype;
		this.tplid = tplid;
		this.lng = lng;
		this.lat = lat;
		this.replycount = replycount;
		this.score = score;
		this.goodcount = goodcount;
		this.shop_id = shop_id;
		this.client_id = client_id;
		this.love_id = love_id;
		this.entityflag = entityflag;
		this.content = content;
		this.sec_hand_district = sec_hand_district;
		this.level = level;
		this.buytips = buytips;
		this.shop_name = shop_name;
		this.lxr_name = lxr_name;
		this.othertelphone = othertelphone;
		this.loveflag = loveflag;
		this.regdate = regdate;
		this.avatar = avatar;
		this.nickname = nickname;
		this.telphone = telphone;
		this.buycount = buycount;
		this.address = address;
		this.mintransmoney=mintransmoney;
		this.transmoney=transmoney;
		this.remaincount = remaincount;
	}
	@Override
	public String toString() {
		// Used by the JSON constructor's log line; it includes contact fields such as telphone and
		// othertelphone, and the list through its own toString.
		return "GoodsInfor [id=" + id + ", name=" + name + ", price=" + price
				+ ", oldprice=" + oldprice + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", tpltype=" + tpltype
				+ ", tplid=" + tplid + ", lng=" + lng + ", lat=" + lat
				+ ", replycount=" + replycount + ", score=" + score + ", goodcount=" + goodcount
				+ ", shop_id=" + shop_id + ", client_id=" + client_id
				+ ", love_id=" + love_id + ", entityflag=" + entityflag
				+ ", content=" + content + ", sec_hand_district="
				+ sec_hand_district + ", level=" + level + ", buytips=" + buytips
				+ ", imageItems=" + imageItems + ", shop_name=" + shop_name
				+ ", lxr_name=" + lxr_name + ", othertelphone=" + othertelphone
				+ ", loveflag=" + loveflag + ", regdate=" + regdate + ", avatar="
				+ avatar + ", nickname=" + nickname + ", telphone=" + telphone
				+ ", buycount=" + buycount + ", address=" + address
				+ ", mintransmoney=" + mintransmoney
				+ ", transmoney=" + transmoney
				+ ", brief=" + brief
				+ ", remaincount=" + remaincount
				+ "]";
	}
	public String getBrief() {
		return brief;
	}
	public String getId() {
		return id;
	}
	public String getRemaincount() {
		return remaincount;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public String getBuycount() {
		return buycount;
	}
	public String getAddress() {
		return address;
	}
	public String getMintransmoney() {
		return mintransmoney;
	}
	public String getTransmoney() {
		return transmoney;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getLevel() {
		return level;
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
	public String getRegdate() {
		return regdate;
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
	public String getShop_id() {
		return shop_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getLove_id() {
		return love_id;
	}
	public String getEntityflag() {
		return entityflag;
	}
	public String getContent() {
		return content;
	}
	public String getSec_hand_district() {
		return sec_hand_district;
	}
	public String getBuytips() {
		return buytips;
	}
	/**
	 * Returns the internal list itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}
	/**
	 * @return the shop_name
	 */
	public String getShop_name() {
		return shop_name;
	}
	/**
	 * @return the lxr_name
	 */
	public String getLxr_name() {
		return lxr_name;
	}
	/**
	 * @return the othertelphone
	 */
	public String getOthertelphone() {
		return othertelphone;
	}
	/**
	 * @return the loveflag
	 */
	public String getLoveflag() {
		return loveflag;
	}
	/**
	 * @param loveflag
	 *            the loveflag to set
	 */
	public void setLoveflag(String loveflag) {
		// The only mutator, letting a caller update the flag locally without parsing the record
		// again.
		this.loveflag = loveflag;
	}


}
