// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import android.util.Log;

import xtom.frame.XtomConfig;

/**
 * 日志工具，XtomConfig.LOG为false时不打印
 */
public class XtomLogger {

	public static void i(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.e(tag, String.valueOf(msg));
	}
}
