/*
 * Holds one delivery address, either parsed from a JSON object or assembled on the client from
 * picked region names and ids. The JSON path copies ten string keys as they are. The client path
 * derives position and namepath from the three names and leaves id null. Implementing Serializable
 * lets the whole object be passed on as one value.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 收货地址（address_list）；作为"address"传回，所以可序列化。
 * position是省市区名称连在一起的显示文字，namepath是"省,市,区"
 */
public class UserAddress extends XtomObject implements Serializable {
	/**
	 * Fixed serialization version; serialized copies deserialize only against a class declaring
	 * the same value.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String tel;
	private String position;
	private String address;
	private String province_id;
	private String city_id;
	private String district_id;
	private String namepath;
	private String zipcode;

	public UserAddress(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				tel = get(jsonObject, "tel");
				position = get(jsonObject, "position");
				address = get(jsonObject, "address");
				province_id = get(jsonObject, "province_id");
				city_id = get(jsonObject, "city_id");
				district_id = get(jsonObject, "district_id");
				namepath = get(jsonObject, "namepath");
				zipcode = get(jsonObject, "zipcode");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 客户端刚编辑好的地址，还没有id
	 */
	public UserAddress(String name, String tel, String province_name, String city_name,
			String district_name, String address, String province_id, String city_id,
			String district_id, String zipcode) {
		// id is not set here, so getId returns null for addresses built this way.
		this.name = name;
		this.tel = tel;
		// Plain concatenation: names "A", "B", "C" give position "ABC" and namepath "A,B,C". A
		// null name shows up as the text "null" in both.
		this.position = province_name + city_name + district_name;
		this.namepath = province_name + "," + city_name + "," + district_name;
		this.address = address;
		this.province_id = province_id;
		this.city_id = city_id;
		this.district_id = district_id;
		this.zipcode = zipcode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getPosition() {
		return position;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getNamepath() {
		return namepath;
	}

	public String getZipcode() {
		return zipcode;
	}

	@Override
	public String toString() {
		// The three region ids are left out of this text.
		return "UserAddress [id=" + id + ", name=" + name + ", tel=" + tel + ", position="
				+ position + ", address=" + address + ", namepath=" + namepath + ", zipcode="
				+ zipcode + "]";
	}
}
