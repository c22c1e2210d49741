/*
 * Parses a points-exchange item detail from a JSON object: six string fields plus an optional
 * imageItems array that becomes ImageContentInfor objects. Any JSON failure, including a malformed
 * image element, ends in DataParseException.
 */
package com.welvatro.hsz.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 积分兑换商品详情（exchange_goods_get）；imageItems没有或为空值时为null
 */
public class ExchangeGoodsDetailInfor extends XtomObject {
	private String id;
	private String name;
	private String score;
	private String remaincount;
	private String enddate;
	private String content;
	private ArrayList<ImageContentInfor> imageItems;

	public ExchangeGoodsDetailInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				score = get(jsonObject, "score");
				remaincount = get(jsonObject, "remaincount");
				enddate = get(jsonObject, "enddate");
				content = get(jsonObject, "content");
				// JSONObject.isNull covers a missing key or a JSON null; the string form then goes
				// through the framework's isNull before the value is read as an array.
				if (!jsonObject.isNull("imageItems") && !isNull(jsonObject.getString("imageItems"))) {
					// getJSONArray throws if the value is not an array, and the catch turns that
					// into DataParseException.
					JSONArray jsonList = jsonObject.getJSONArray("imageItems");
					imageItems = new ArrayList<ImageContentInfor>();
					// getJSONObject throws on any element that is not an object.
					for (int i = 0; i < jsonList.length(); i++)
						imageItems.add(new ImageContentInfor(jsonList.getJSONObject(i)));
				}
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public ArrayList<ImageContentInfor> getImageItems() {
		return imageItems;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		// imageItems is not part of the logged text.
		return "ExchangeGoodsDetailInfor [id=" + id + ", name=" + name + ", score=" + score +
				", remaincount=" + remaincount + ", enddate=" + enddate + ", content=" + content + "]";
	}
}
