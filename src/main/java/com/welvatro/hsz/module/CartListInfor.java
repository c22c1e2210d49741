/*
 * Groups the cart goods of one merchant with that merchant's delivery fee fields, so a cart is a
 * list of merchants, each holding CartGoodInfor items. The JSON constructor reads the merchant
 * fields and then builds one CartGoodInfor per element of the cartItems array, in array order. The
 * other constructor takes the list as given. The merchant's checked flag is separate from each
 * item's own flag.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 购物车列表,
 *	客户端类
 */
public class CartListInfor extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String merchant_id;				//商家ID
	private String merchant_name;				//商家名称
	private String merchant_address;			//商家地址	
	private ArrayList<CartGoodInfor> cartItems;			//该商家下的商品
	private String sendfee;
	private String sendfee_free;
	private boolean isChecked = false;				//商家是否选中			
	private String oldbuycount;      // 原购买数量

	/**
	 * Stores the caller's list reference, so later changes to that list show up here.
	 */
	public CartListInfor(String merchant_id, String merchant_name,
			String merchant_address, String sendfee, String sendfee_free,
			ArrayList<CartGoodInfor> goods) {
		super();
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.merchant_address = merchant_address;
		this.sendfee = sendfee;
		this.sendfee_free = sendfee_free;
		this.cartItems = goods;
	}

	public CartListInfor(JSONObject jsonObject) throws DataParseException {
		try {
			if(jsonObject != null){
				// Server keys shop_id and shop_name feed the merchant_id and merchant_name fields.
				merchant_id = get(jsonObject,"shop_id");
				merchant_name = get(jsonObject,"shop_name");
				merchant_address = get(jsonObject,"merchant_address");
				sendfee = get(jsonObject,"sendfee");
				sendfee_free = get(jsonObject,"sendfee_free");
				// cartItems stays null when the key is missing, holds JSON null, or fails the
				// inherited isNull check on its string form; a value that is present but not an
				// array makes getJSONArray throw.
				if (!jsonObject.isNull("cartItems") && !isNull(jsonObject.getString("cartItems"))){
					JSONArray jsonList  = jsonObject.getJSONArray("cartItems");
					int size = jsonList.length();
					cartItems = new ArrayList<CartGoodInfor>();
					for (int i = 0; i < size; i++) {
						// A DataParseException from an item is not a JSONException, so it passes
						// through the catch below unchanged.
						cartItems.add(new CartGoodInfor(jsonList.getJSONObject(i)));
						}
				}
				log_i(toString());
			}
			
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "CartListInfor [merchant_id=" + merchant_id
				+ ", merchant_name=" + merchant_name + ", merchant_address="
				+ merchant_address + ", cartItems=" + cartItems
				+ ", sendfee=" + sendfee + ", sendfee_free="
				+ sendfee_free + ", isChecked=" + isChecked + ", oldbuycount="
				+ oldbuycount + "]";
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getMerchant_address() {
		return merchant_address;
	}

	public ArrayList<CartGoodInfor> getCartItems() {
		return cartItems;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getSendfee_free() {
		return sendfee_free;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public String getOldbuycount() {
		return oldbuycount;
	}

	/**
	 * Sets only the merchant flag; the items' own flags are left as they are.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setBlog_array(ArrayList<CartGoodInfor> blog_array) {
		this.cartItems = blog_array;
	}
	

}
