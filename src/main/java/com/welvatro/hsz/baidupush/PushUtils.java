/*
 * Keeps the push bind state in shared preferences under three keys: a true/false flag stored as
 * text, and the two ids from the last successful bind. getMetaValue reads a string from the
 * application's manifest meta-data.
 */
package com.welvatro.hsz.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 百度推送的绑定状态：是否已绑定、绑定得到的userId和channelId（由BaiduPushReceiver保存）
 */
public class PushUtils {
	private static final String BIND = "push_bind";
	private static final String USER_ID = "push_user_id";
	private static final String CHANNEL_ID = "push_channel_id";

	public static boolean hasBind(Context context) {
		// The flag is stored as "true" or "false"; a key that was never written does not equal
		// "true", so it reads as unbound.
		return "true".equals(XtomSharedPreferencesUtil.get(context, BIND));
	}

	/**
	 * Only the flag changes here; ids saved by saveBind stay until the next bind overwrites them.
	 */
	public static void setBind(Context context, boolean flag) {
		XtomSharedPreferencesUtil.save(context, BIND, String.valueOf(flag));
	}

	/** 绑定成功时保存 */
	public static void saveBind(Context context, String userId, String channelId) {
		XtomSharedPreferencesUtil.save(context, USER_ID, userId);
		XtomSharedPreferencesUtil.save(context, CHANNEL_ID, channelId);
	}

	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, USER_ID);
	}

	public static String getChannelId(Context context) {
		return XtomSharedPreferencesUtil.get(context, CHANNEL_ID);
	}

	/** 读取清单里application下的meta-data，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns null when the app has no meta-data bundle or lacks the key; Bundle.getString
			// also returns null when the value under the key is not a String.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
