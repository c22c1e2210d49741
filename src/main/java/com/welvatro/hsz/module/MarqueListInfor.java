/*
 * Parses a goods model option, its id, name and price, from a JSON object, and carries a checked
 * flag that callers toggle through setChecked.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 商品型号（marque_list）；checked只在客户端使用
 */
public class MarqueListInfor extends XtomObject {
	private String id;
	private String name;
	private String price;
	/**
	 * The JSON constructor does not set it, so it starts false.
	 */
	private boolean checked;

	public MarqueListInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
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

	@Override
	public String toString() {
		// checked is left out of the logged text.
		return "MarqueListInfor [id=" + id + ", name=" + name + ", price=" + price + "]";
	}
}
