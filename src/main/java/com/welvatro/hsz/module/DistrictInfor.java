/*
 * Represents a district with eight string fields, built either from a server JSON object or
 * straight from stored values. VisitCityDBHelper.select uses the field constructor with the column
 * values it reads; there orderby holds the visit time in epoch milliseconds written by
 * VisitCityDBHelper.insert. VisitCityDBHelper.insert saves every field except orderby from the
 * getters.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 地区（城市、区县）
 */
public class DistrictInfor extends XtomObject {
	private String id;
	private String name;
	private String parentid;
	private String nodepath;
	private String namepath;
	private String charindex;
	private String level;
	private String orderby;

	public DistrictInfor(JSONObject jsonObject) throws DataParseException {
		// A null object leaves all eight fields null.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				parentid = get(jsonObject, "parentid");
				nodepath = get(jsonObject, "nodepath");
				namepath = get(jsonObject, "namepath");
				charindex = get(jsonObject, "charindex");
				level = get(jsonObject, "level");
				orderby = get(jsonObject, "orderby");
				log_i(toString());
			} catch (JSONException e) {
				// Wraps the JSONException so callers handle one exception type.
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Arguments follow the visit_citys column order: id, name, parentid, nodepath, namepath,
	 * charindex, level, orderby.
	 */
	public DistrictInfor(String id, String name, String parentid, String nodepath,
			String namepath, String charindex, String level, String orderby) {
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.nodepath = nodepath;
		this.namepath = namepath;
		this.charindex = charindex;
		this.level = level;
		this.orderby = orderby;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

	public String getNodepath() {
		return nodepath;
	}

	public String getNamepath() {
		return namepath;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getLevel() {
		return level;
	}

	public String getOrderby() {
		return orderby;
	}

	@Override
	public String toString() {
		return "DistrictInfor [id=" + id + ", name=" + name + ", parentid=" + parentid +
				", nodepath=" + nodepath + ", namepath=" + namepath + ", charindex=" + charindex +
				", level=" + level + ", orderby=" + orderby + "]";
	}
}
