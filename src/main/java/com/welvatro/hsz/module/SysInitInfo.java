/*
 * Carries the startup settings the server returns, built either from the JSON reply or from twenty
 * stored column strings. Both constructors fill the same twenty fields. Only sys_pagesize is
 * converted, to an int, and every other setting stays the raw string it arrived as. The JSON path
 * logs the parsed result through toString, while the column path logs nothing. After construction
 * the object is only read, through one getter per field.
 */
package com.welvatro.hsz.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息（INIT）；本地存于sysinfor表
 */
public class SysInitInfo extends XtomObject {
	private String sys_web_service;
	private String sys_plugins;
	/**
	 * Flags such as this one are kept as text, so callers compare strings rather than booleans.
	 */
	private String sys_show_iospay;
	private String android_must_update;
	private String android_last_version;
	private String iphone_must_update;
	private String iphone_last_version;
	private String sys_chat_ip;
	private String sys_chat_port;
	/**
	 * The only numeric field. It stays 0 when the JSON object is null, and the column constructor
	 * also gives 0 whenever isNull accepts the stored text.
	 */
	private int sys_pagesize;
	private String sys_service_phone;
	private String android_update_url;
	private String iphone_update_url;
	private String apad_update_url;
	private String ipad_update_url;
	private String iphone_comment_url;
	private String msg_invite;
	private String start_ad_imgurl;
	private String start_ad_weburl;
	private String sys_logo_url;

	/**
	 * With a null object every field keeps its default: null for the strings and 0 for
	 * sys_pagesize. A JSONException from any read, including getInt for the page size, becomes a
	 * DataParseException.
	 */
	public SysInitInfo(JSONObject jsonObject) throws DataParseException {
		if (null != jsonObject) {
			try {
				sys_web_service = get(jsonObject, "sys_web_service");
				sys_plugins = get(jsonObject, "sys_plugins");
				sys_show_iospay = get(jsonObject, "sys_show_iospay");
				android_must_update = get(jsonObject, "android_must_update");
				android_last_version = get(jsonObject, "android_last_version");
				iphone_must_update = get(jsonObject, "iphone_must_update");
				iphone_last_version = get(jsonObject, "iphone_last_version");
				sys_chat_ip = get(jsonObject, "sys_chat_ip");
				sys_chat_port = get(jsonObject, "sys_chat_port");
				// Read with getInt rather than get, so the value lands as an int in the one
				// non-string field.
				sys_pagesize = getInt(jsonObject, "sys_pagesize");
				sys_service_phone = get(jsonObject, "sys_service_phone");
				android_update_url = get(jsonObject, "android_update_url");
				iphone_update_url = get(jsonObject, "iphone_update_url");
				apad_update_url = get(jsonObject, "apad_update_url");
				ipad_update_url = get(jsonObject, "ipad_update_url");
				iphone_comment_url = get(jsonObject, "iphone_comment_url");
				msg_invite = get(jsonObject, "msg_invite");
				start_ad_imgurl = get(jsonObject, "start_ad_imgurl");
				start_ad_weburl = get(jsonObject, "start_ad_weburl");
				sys_logo_url = get(jsonObject, "sys_logo_url");
				// Logged only after all twenty reads succeed; a failure part way leaves no log
				// line.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 从sysinfor表的各列（同样顺序）重建
	 */
	public SysInitInfo(String sys_web_service, String sys_plugins, String sys_show_iospay, String android_must_update,
			String android_last_version, String iphone_must_update, String iphone_last_version, String sys_chat_ip,
			String sys_chat_port, String sys_pagesize, String sys_service_phone, String android_update_url,
			String iphone_update_url, String apad_update_url, String ipad_update_url, String iphone_comment_url,
			String msg_invite, String start_ad_imgurl, String start_ad_weburl, String sys_logo_url) {
		// The arguments are all strings and are matched purely by position, so two swapped columns
		// still compile and silently fill the wrong fields.
		this.sys_web_service = sys_web_service;
		this.sys_plugins = sys_plugins;
		this.sys_show_iospay = sys_show_iospay;
		this.android_must_update = android_must_update;
		this.android_last_version = android_last_version;
		this.iphone_must_update = iphone_must_update;
		this.iphone_last_version = iphone_last_version;
		this.sys_chat_ip = sys_chat_ip;
		this.sys_chat_port = sys_chat_port;
		// The text is trimmed before parsing, so " 20 " becomes 20. A non-numeric value throws
		// NumberFormatException, which this constructor lets pass to its caller.
		this.sys_pagesize = isNull(sys_pagesize) ? 0 : Integer.parseInt(sys_pagesize.trim());
		this.sys_service_phone = sys_service_phone;
		this.android_update_url = android_update_url;
		this.iphone_update_url = iphone_update_url;
		this.apad_update_url = apad_update_url;
		this.ipad_update_url = ipad_update_url;
		this.iphone_comment_url = iphone_comment_url;
		this.msg_invite = msg_invite;
		this.start_ad_imgurl = start_ad_imgurl;
		this.start_ad_weburl = start_ad_weburl;
		this.sys_logo_url = sys_logo_url;
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_show_iospay() {
		return sys_show_iospay;
	}

	public String getAndroid_must_update() {
		return android_must_update;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getIphone_must_update() {
		return iphone_must_update;
	}

	public String getIphone_last_version() {
		return iphone_last_version;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	/**
	 * For objects from the column constructor this is the parsed int, not the stored text, so
	 * "020" comes back as 20.
	 */
	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getIphone_update_url() {
		return iphone_update_url;
	}

	public String getApad_update_url() {
		return apad_update_url;
	}

	public String getIpad_update_url() {
		return ipad_update_url;
	}

	public String getIphone_comment_url() {
		return iphone_comment_url;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getStart_ad_imgurl() {
		return start_ad_imgurl;
	}

	public String getStart_ad_weburl() {
		return start_ad_weburl;
	}

	public String getSys_logo_url() {
		return sys_logo_url;
	}

	@Override
	public String toString() {
		// Lists all twenty fields in declaration order, so the log line after JSON parsing shows
		// every setting that was read.
		return "SysInitInfo [sys_web_service=" + sys_web_service + ", sys_plugins=" + sys_plugins +
				", sys_show_iospay=" + sys_show_iospay + ", android_must_update=" + android_must_update +
				", android_last_version=" + android_last_version +
				", iphone_must_update=" + iphone_must_update +
				", iphone_last_version=" + iphone_last_version + ", sys_chat_ip=" + sys_chat_ip +
				", sys_chat_port=" + sys_chat_port + ", sys_pagesize=" + sys_pagesize +
				", sys_service_phone=" + sys_service_phone + ", android_update_url=" + android_update_url +
				", iphone_update_url=" + iphone_update_url + ", apad_update_url=" + apad_update_url +
				", ipad_update_url=" + ipad_update_url + ", iphone_comment_url=" + iphone_comment_url +
				", msg_invite=" + msg_invite + ", start_ad_imgurl=" + start_ad_imgurl +
				", start_ad_weburl=" + start_ad_weburl + ", sys_logo_url=" + sys_logo_url + "]";
	}
}
