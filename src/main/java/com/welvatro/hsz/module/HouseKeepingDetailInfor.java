/*
 * Parses a detail record of a single item from a JSON object into String fields plus an optional
 * ImageContentInfor list read from imgItems. Scalars come through the inherited get helper, the
 * list is built afterwards, and the object is logged before the constructor returns. Any
 * JSONException becomes DataParseException, and no setters exist, so every value is fixed once
 * built.
 */
package com.welvatro.hsz.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class HouseKeepingDetailInfor extends XtomObject{
	private String id;
	private String name;
	private String content;
	private String telphone;
	private String address;
	private String replycount;
	private String score;
	private String goodcount;
	private String  lng;
	private String lat;
	private String regdate;
	/**
	 * Null when the JSON lacks a usable imgItems array; callers of getImgItems must check for it.
	 */
	private ArrayList<ImageContentInfor> imgItems;

	/**
	 * A null jsonObject leaves every field null and skips the log line.
	 */
	public HouseKeepingDetailInfor(JSONObject jsonObject)throws DataParseException {
		try {
			if (null != jsonObject) {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				content = get(jsonObject, "content");
				telphone = get(jsonObject, "telphone");
				address=get(jsonObject,"address");
				replycount = get(jsonObject, "replycount");
				score = get(jsonObject, "score");
				goodcount = get(jsonObject, "goodcount");
				lng=get(jsonObject, "lng");
				lat=get(jsonObject, "lat");
				regdate=get(jsonObject, "regdate");
				
				// Same three-part guard as the other parsers: key present, not JSON null, and not
				// rejected by the inherited isNull check on its string form.
				if (!jsonObject.isNull("imgItems")&&!isNull(jsonObject.getString("imgItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("imgItems");
					int size = jsonList.length();
					imgItems = new ArrayList<ImageContentInfor>();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object; one bad element throws and the whole
						// record is lost.
						imgItems.add(new ImageContentInfor(jsonList
								.getJSONObject(i)));
					}
				}
				// Logs the fully built object, images included.
				log_i(toString());
			}
		} catch (JSONException e) {
			// Keeps the JSON error as the cause of the DataParseException.
			throw new DataParseException(e);
		}
	
	}

	@Override
	public String toString() {
		return "HouseKeepingDetailInfor [id=" + id + ", name=" + name
				+ ", content=" + content + ", telphone=" + telphone
				+ ", address=" + address + ", replycount=" + replycount
				+ ", score=" + score + ", goodcount=" + goodcount + ", lng="
				+ lng + ", lat=" + lat + ", regdate=" + regdate + ", imgItems="
				+ imgItems + "]";
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getContent() {
		return content;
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
	/**
	 * Returns the internal list itself, so caller edits change this object.
	 */
	public ArrayList<ImageContentInfor> getImgItems() {
		return imgItems;
	}

}
