/*
 * Sends a type-list request through HemaNetTask and turns the JSON objects given to parseObject
 * into TypeInfor entries.
 */
package com.welvatro.hsz.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hsz.module.TypeInfor;

/**
 * 模块商品分类列表请求（GOODS_TYPE_LIST）：参数keyid为上级模块（分类）id，结果为TypeInfor
 */
public class TypeListTask extends HemaNetTask {

	public TypeListTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	protected Object parseObject(JSONObject object) throws DataParseException {
		// A DataParseException from TypeInfor passes straight out of this method.
		return new TypeInfor(object);
	}
}
