// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 结果中"infor"数组解析出的对象
 */
public class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects;

	public HemaArrayResult(JSONObject object, ArrayList<T> objects) {
		super(object);
		this.objects = objects;
	}

	public ArrayList<T> getObjects() {
		return objects;
	}
}
