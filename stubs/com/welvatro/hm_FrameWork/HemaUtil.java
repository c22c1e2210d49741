// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;

/**
 * 框架工具
 */
public class HemaUtil {
	/** 第三方登录时保存"true"的键 */
	public static final String KEY_THIRD_SAVE = "thirdsave";

	/** 当前登录是否第三方登录 */
	public static boolean isThirdSave(Context context) {
		return "true".equals(XtomSharedPreferencesUtil.get(context, KEY_THIRD_SAVE));
	}

	/**
	 * 服务器时间转为显示用：今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd HH:mm"，更早"yyyy-MM-dd"
	 */
	public static String transTime(String time) {
		Date date = XtomTimeUtil.parse(time);
		if (date == null)
			return time;
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != today.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd";
		else if (then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
			pattern = "HH:mm";
		else if (then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1)
			pattern = "昨天 HH:mm";
		else
			pattern = "MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
