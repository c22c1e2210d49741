/*
 * Parses a category tree: each node reads its own scalars and then recursively builds one
 * MarkGoodsTypeInfor per entry of its children array. A checked flag that starts false is kept per
 * node as local state. A failure at any depth surfaces as DataParseException from the root
 * constructor.
 */
package com.welvatro.hsz.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class MarkGoodsTypeInfor extends XtomObject{
	/**
	 * Never read from JSON; each node in the tree has its own flag, and setting a parent does not
	 * touch its children.
	 */
	private boolean isChecked = false;
	private String id;
	private String name;
	private String nodepath;
	private String imgurl;
	private String imgurlbig;
	/**
	 * Null for a leaf or when children is missing or null; an empty array yields an empty list.
	 */
	private ArrayList<MarkGoodsTypeInfor> children;

	public MarkGoodsTypeInfor(JSONObject jsonObject) throws DataParseException {
		try {
			if (null != jsonObject) {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				nodepath = get(jsonObject, "nodepath");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");

				// Recursion depth follows the JSON nesting, bounded only by the call stack; a
				// child's DataParseException is not a JSONException, so it passes straight up past
				// this catch.
				if (!jsonObject.isNull("children")&&!isNull(jsonObject.getString("children"))) {
					JSONArray jsonList = jsonObject.getJSONArray("children");
					int size = jsonList.length();
					children = new ArrayList<MarkGoodsTypeInfor>();
					for (int i = 0; i < size; i++) {
						children.add(new MarkGoodsTypeInfor(jsonList
								.getJSONObject(i)));
					}
				}
				// Children finish and log before their parent, and the parent's dump repeats them
				// through the list's toString.
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	@Override
	public String toString() {
		return "MarkGoodsTypeInfor [id=" + id + ", name=" + name
				+ ", nodepath=" + nodepath + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", isChecked=" + isChecked
				+ ", children=" + children + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNodepath() {
		return nodepath;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public ArrayList<MarkGoodsTypeInfor> getChildren() {
		return children;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked
	 *            the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
