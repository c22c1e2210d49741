/*
 * Parses one points-exchange list item from a JSON object, its id, name, imgurl and score, and
 * logs it; the getters return the raw strings.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 积分兑换商品列表项（exchange_goods_list）
 */
public class ExchangeGoodsListInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String score;

	public ExchangeGoodsListInfor(JSONObject jsonObject) throws DataParseException {
		// Null input leaves every field null.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				score = get(jsonObject, "score");
				log_i(toString());
			} catch (JSONException e) {
				// Rethrows the JSONException as DataParseException.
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

	public String getScore() {
		return score;
	}

	@Override
	public String toString() {
		return "ExchangeGoodsListInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", score=" + score + "]";
	}
}
