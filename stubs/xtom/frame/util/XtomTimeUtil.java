// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class XtomTimeUtil {
	/** 服务器时间格式 */
	public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 把服务器时间（yyyy-MM-dd HH:mm:ss）转成给定格式；无法解析时原样返回
	 */
	public static String TransTime(String time, String format) {
		Date date = parse(time);
		return date == null ? time : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/** 解析服务器时间，失败返回null */
	public static Date parse(String time) {
		if (time == null)
			return null;
		try {
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
