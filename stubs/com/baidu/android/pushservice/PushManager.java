// Stands in for the Baidu push SDK (com.baidu.android.pushservice), which can't be had: binds at once, pushes nothing.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Random;

/**
 * 推送服务：startWork立即绑定，把userId和channelId交给应用清单里的PushMessageReceiver；
 * stopWork解除绑定。不推送任何消息
 */
public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_pushservice", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null) {
			Random random = new Random();
			// Ids are random and kept locally; the real SDK gets them from Baidu's server.
			userId = String.valueOf((random.nextLong() & Long.MAX_VALUE) % 900000000000000000L + 100000000000000000L);
			channelId = String.valueOf((random.nextLong() & Long.MAX_VALUE) % 9000000000000000000L + 1000000000000000000L);
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.putExtra("method", "bind");
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		deliver(context, intent);
	}

	public static void stopWork(Context context) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.putExtra("method", "unbind");
		deliver(context, intent);
	}

	/** 同步交给应用登记的每个PushMessageReceiver */
	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		// Calls receivers at once on the caller's thread; the real SDK reports results later by
		// broadcast.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> c = Class.forName(receiver.name);
				if (PushMessageReceiver.class.isAssignableFrom(c)) {
					((PushMessageReceiver) c.newInstance()).onReceive(context, intent);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("推送接收者不可用", e);
		}
	}
}
