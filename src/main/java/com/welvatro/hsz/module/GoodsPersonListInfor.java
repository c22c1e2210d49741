/*
 * Parses one custom-service list item from a JSON object: id, name, imgurl, price and its lng/lat
 * coordinates as strings, logged once read.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 私人定制服务列表项（goods_person_list）
 */
public class GoodsPersonListInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String price;
	private String lng;
	private String lat;

	public GoodsPersonListInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			// Fields are read in order; a JSONException partway through leaves the object
			// half-filled and comes out as DataParseException.
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				price = get(jsonObject, "price");
				// lng and lat are kept as the raw strings from the response.
				lng = get(jsonObject, "lng");
				lat = get(jsonObject, "lat");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPrice() {
		return price;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	@Override
	public String toString() {
		return "GoodsPersonListInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", price=" + price + ", lng=" + lng + ", lat=" + lat + "]";
	}
}
