/*
 * Holds one image's imgurl and imgurlbig parsed from a JSON object; ExchangeGoodsDetailInfor
 * builds a list of these from its imageItems array.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片（缩略图和大图）；放在可序列化的商品、商家详情里，所以也可序列化
 */
public class ImageContentInfor extends XtomObject implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable while the two fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String imgurlbig;

	public ImageContentInfor(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	@Override
	public String toString() {
		return "ImageContentInfor [imgurl=" + imgurl + ", imgurlbig=" + imgurlbig + "]";
	}
}
