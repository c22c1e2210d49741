// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分页列表结果；与HemaArrayResult同形，所以两种转换都成立
 */
public class HemaPageArrayResult<T> extends HemaArrayResult<T> {

	public HemaPageArrayResult(JSONObject object, ArrayList<T> objects) {
		super(object, objects);
	}
}
