// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 字符串键值存储
 */
public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_shared";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回null */
	public static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
