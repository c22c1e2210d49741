/*
 * Parses a neighborhood notice from a JSON object into id, name, imgurl, regdate and content, with
 * the same constructor serving list and detail responses.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 居委会公告（neighborhood_notice_list）；详情（neighborhood_notice_get）另带content
 */
public class NeighborhoodNoticeInfor extends XtomObject {
	private String id;
	private String name;
	private String imgurl;
	private String regdate;
	private String content;

	public NeighborhoodNoticeInfor(JSONObject jsonObject) throws DataParseException {
		// Null input leaves all five fields null.
		if (null != jsonObject) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				regdate = get(jsonObject, "regdate");
				content = get(jsonObject, "content");
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException is rethrown as DataParseException.
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "NeighborhoodNoticeInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl +
				", regdate=" + regdate + ", content=" + content + "]";
	}
}
