/*
 * Handles push-service bind results. When errorCode is 0, a bind stores userId and channelId
 * through PushUtils and sets the bound flag, and an unbind clears the flag. A non-zero errorCode
 * changes nothing.
 */
package com.welvatro.hsz.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送的接收者：绑定成功时保存userId和channelId，解除绑定时清除绑定标记
 */
public class BaiduPushReceiver extends PushMessageReceiver {
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		if (errorCode == 0) {
			PushUtils.saveBind(context, userId, channelId);
			PushUtils.setBind(context, true);
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			PushUtils.setBind(context, false);
		}
	}
}
