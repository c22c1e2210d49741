/*
 * Parses one discounted-goods list entry from a JSON object: id, name, imgurl, content, price,
 * oldprice and paycount, all kept as strings and logged once read.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 特惠商品列表项（mark_goods_list）
 */
public class MarkGoodsListInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String content;
	private String price;
	private String oldprice;
	private String paycount;

	public MarkGoodsListInfor(JSONObject jsonObject) throws DataParseException {
		// A null object leaves all seven fields null.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				content = get(jsonObject, "content");
				// price and oldprice stay strings; nothing here compares or parses them.
				price = get(jsonObject, "price");
				oldprice = get(jsonObject, "oldprice");
				paycount = get(jsonObject, "paycount");
				log_i(toString());
			} catch (JSONException e) {
				// A JSONException from any field read is rethrown as DataParseException.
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

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getPaycount() {
		return paycount;
	}

	@Override
	public String toString() {
		return "MarkGoodsListInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", content=" + content + ", price=" + price + ", oldprice=" + oldprice +
				", paycount=" + paycount + "]";
	}
}
