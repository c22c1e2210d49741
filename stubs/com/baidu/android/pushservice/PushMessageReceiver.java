// Stands in for the Baidu push SDK (com.baidu.android.pushservice), which can't be had: binds at once, pushes nothing.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用在清单里登记的推送接收者，收到绑定和解除绑定的结果
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("bind".equals(intent.getStringExtra("method"))) {
			// errorCode is always 0 and requestId empty here; the real SDK passes the server's
			// values.
			onBind(context, 0, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), "");
		} else if ("unbind".equals(intent.getStringExtra("method"))) {
			onUnbind(context, 0, "");
		}
	}
}
