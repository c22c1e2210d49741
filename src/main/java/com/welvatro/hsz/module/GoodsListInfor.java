/*
 * Parses a lighter goods row from a JSON object into String fields and adds two pieces of
 * client-side state that never come from the server: a quantity that starts at 1 and a checked
 * flag that starts false. The constructor reads every scalar through the inherited get helper,
 * logs the result through toString and rethrows any JSONException as DataParseException. A null
 * object leaves every parsed field null while count and isCheck keep their defaults. Only count
 * and isCheck can change after construction.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class GoodsListInfor extends XtomObject{
	/**
	 * Starts at 1, so a freshly parsed row already stands for one unit; setCount stores any int as
	 * given, including zero or negative values.
	 */
	private  int count = 1;
	/**
	 * Local selection state only; no JSON key fills it.
	 */
	private  boolean isCheck = false;
	private String id;
	private String name;
	private String price;
	private String oldprice;
	private String imgurl;
	private String imgurlbig;
	private String lng;
	private String lat;
	private String replycount;
	private String score;
	private String goodcount;
	private String shop_id;
	private String paycount;
	private String content;
	private String remaincount;
	private String tpltype;
	private String tplid;
	private String sec_hand_district;
	private String level;

	public GoodsListInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				oldprice = get(jsonObject, "oldprice");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				replycount = get(jsonObject, "replycount");
				score = get(jsonObject, "score");
				goodcount = get(jsonObject, "goodcount");
				shop_id = get(jsonObject, "shop_id");
				// Kept under its own key name here, whereas GoodsInfor stores the same key as
				// buycount.
				paycount=get(jsonObject, "paycount");
				content=get(jsonObject,"content");
				remaincount=get(jsonObject,"remaincount");
				tpltype=get(jsonObject,"tpltype");
				tplid=get(jsonObject,"tplid");
				sec_hand_district=get(jsonObject,"sec_hand_district");
				level=get(jsonObject,"level");
				// Logged after all fields are read; since count and isCheck are set first by their
				// initializers, the dump shows 1 and false for them.
				log_i(toString());
			} catch (JSONException e) {
				// Wraps the error so callers see only DataParseException, with the JSONException
				// as its cause.
				throw new DataParseException(e);
			}
		}
	}
	@Override
	public String toString() {
		// Unlike the parsed fields, count and isCheck reflect the current local state, so later
		// dumps may differ from the constructor's log line.
		return "GoodsListInfor [id=" + id + ", name=" + name + ", price="
				+ price + ", oldprice=" + oldprice + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", lng=" + lng + ", lat=" + lat
				+ ", replycount=" + replycount + ", score=" + score + ", goodcount=" + goodcount
				+ ", shop_id=" + shop_id + ", paycount=" + paycount + ", content="
				+ content + ", remaincount=" + remaincount + ", tpltype="
				+ tpltype + ", tplid=" + tplid + ", sec_hand_district="
				+ sec_hand_district + ", level=" + level + ", count=" + count
				+ ", isCheck=" + isCheck + "]";
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTpltype() {
		return tpltype;
	}
	public String getTplid() {
		return tplid;
	}
	public String getPaycount() {
		return paycount;
	}
	public String getContent() {
		return content;
	}
	public String getSec_hand_district() {
		return sec_hand_district;
	}
	public String getLevel() {
		return level;
	}
	public String getRemaincount() {
		return remaincount;
	}
	public String getPrice() {
		return price;
	}
	
	public String getOldprice() {
		return oldprice;
	}
	public  int getCount() {
		return count;
	}
	public boolean isCheck() {
		return  isCheck;
	}
	/**
	 * @param isCheck
	 *            the isCheck to set
	 */
	public void setCheck(boolean isCheck) {
		// Changes only the local flag; nothing is sent back or re-parsed.
		this.isCheck=isCheck;
	}
	
	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		 // Overwrites the quantity as given; no range is enforced here.
		 this.count = count;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getImgurlbig() {
		return imgurlbig;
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

}
