// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class XtomBaseUtil {
	private static int sequence;

	/**
	 * 不重复的文件名（不含扩展名）：时间加序号
	 */
	public static synchronized String getFileName() {
		sequence = (sequence + 1) % 1000;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + sequence;
	}
}
