/*
 * Represents one goods line in a shopping cart, built either from a server JSON object or from
 * explicit values, and Serializable with a fixed serialVersionUID. The JSON constructor fills the
 * server id and maps goods_id to keyid; the value constructor leaves id null. Only buycount and
 * the checked flag can change after construction.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车列表
 *	客户端类
 */
public class CartGoodInfor extends XtomObject implements Serializable{
	/**
	 * Fixed at 1 so Java serialization does not derive its own id from the field list.
	 */
	private static final long serialVersionUID = 1L;
	private String id;					//ID
	private String client_id;			//用户ID	
	private String keyid;				//商品ID
	private String name;				//商品名
	private String price;				//商品价格
	/**
	 * The only numeric field: read with getInt rather than get, and changed in place through
	 * setBuycount.
	 */
	private int buycount;				//购买数量
	private String content;				//备注
	private String imgurl;				//商品图片
	private String payflag;				//支付标记
	private String regdate;				//日期
	private String remaincount;				//商品剩余库存
	private boolean isChecked = false;		//是否选中

	/**
	 * No id is taken here, so getId returns null for items built this way.
	 */
	public CartGoodInfor(String client_id, String keyid, String name,
			String price, int buycount, String content, String imgurl,
			String payflag, String regdate, String remaincount) {
		super();
		this.client_id = client_id;
		this.keyid = keyid;
		this.name = name;
		this.price = price;
		this.buycount = buycount;
		this.content = content;
		this.imgurl = imgurl;
		this.payflag = payflag;
		this.regdate = regdate;
		this.remaincount = remaincount;
	}

	public CartGoodInfor(JSONObject jsonObject) throws DataParseException {
		// A null object skips parsing: strings stay null, buycount stays 0 and isChecked stays
		// false.
		if (jsonObject != null) {
			try {
				id = get(jsonObject,"id");
				client_id = get(jsonObject,"client_id");
				// The server key is goods_id, but the field and its getter use the keyid name.
				keyid = get(jsonObject,"goods_id");
				name = get(jsonObject,"name");
				price = get(jsonObject,"price");
				buycount = getInt(jsonObject,"buycount");
				content = get(jsonObject,"content");
				imgurl = get(jsonObject,"imgurl");
				payflag = get(jsonObject,"payflag");
				regdate = get(jsonObject,"regdate");
				remaincount = get(jsonObject,"remaincount");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from get or getInt ends the parse, and the caller never
				// receives the partly filled object.
				throw new DataParseException(e);
			}
		}
	}
	
	@Override
	public String toString() {
		return "CartGoodInfor [id=" + id + ", client_id=" + client_id
				+ ", keyid=" + keyid + ", name=" + name + ", price=" + price
				+ ", buycount=" + buycount + ", content=" + content
				+ ", imgurl=" + imgurl + ", payflag=" + payflag + ", regdate="
				+ regdate + ", remaincount=" + remaincount + ", isChecked="
				+ isChecked + "]";
	}

	public String getId() {
		return id;
	}



	public String getClient_id() {
		return client_id;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getBuycount() {
		return buycount;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPayflag() {
		return payflag;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	

}
